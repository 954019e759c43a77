/*
 * Screen for choosing which notification categories the device receives for the current school.
 * Creating the view sends a GET for the school's categories. The reply is parsed into
 * CategoryModel objects, each marked selected from a boolean stored in KeyManager under its id,
 * and shown in a RecyclerView. Checking a row adds or removes its id in selectedIds and stores the
 * new state, and Done posts the device token with those ids. Both requests report back through
 * onSuccess and onError, told apart by request id, and a successful update pops this fragment off
 * the back stack.
 */
package com.info.schudio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.info.schudio.R;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.adapters.CategoriesAdapter;
import com.info.schudio.model_classes.CategoryModel;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.others.FontChanger;
import com.info.schudio.parsers.Parser;
import com.info.schudio.rest.NetworkResponse;
import com.info.schudio.rest.RestApi;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.KeyManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment implements NetworkResponse {
    ArrayList<CategoryModel> list = new ArrayList<>();
    ImageLoader loader;
    HomeActivity activity;
    Context context;
    IWAUtil util;
    /**
     * Ids sent on Done; in this class they change only through the adapter's onCheck callback, not
     * when stored selections are loaded.
     */
    ArrayList<String> selectedIds = new ArrayList<>();
    CategoriesAdapter adapter;
    TextView noDataMsg;
    private RelativeLayout mainLayout;
    private Button btnDone,btnSelectAll;
    SelectedSchModel schModel;
    /**
     * One entry per loaded category in list order: 1 if its stored flag is set, 0 otherwise.
     */
    ArrayList<Integer> storedIds = new ArrayList<>();
    /**
     * True while the select button means Select None; it flips on each press and is recomputed
     * after every load.
     */
    private boolean selection=false;

    public static CategoriesFragment create() {
        return new CategoriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The cast throws ClassCastException unless the host is a HomeActivity; util and schModel
        // set here are needed once the view is created.
        activity = (HomeActivity) getActivity();
        util = new IWAUtil(context);
        loader = ImageLoader.getInstance();
        schModel = util.getSchool();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_categories, container, false);
        initView(rootView);
        // Runs on every view creation, so returning to this screen fetches the categories again.
        getCategories();
        new FontChanger(context.getAssets(), (ViewGroup) rootView);

        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no categories loaded the press is ignored, so the toggle state and label
                // stay unchanged.
                if (list.size()==0) return;
                if(!selection) {
                    adapter.selectAll();
                    selection = true;
                    btnSelectAll.setText("Select None");
                }else {
                    adapter.unSelectAll();
                    selection = false;
                    btnSelectAll.setText("Select All");
                }
                adapter.notifyDataSetChanged();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection never reaches the server; the user is asked to pick at least
                // one category instead.
                if (selectedIds.size() > 0) {
                    util.showProgressDialog("loading");
                    setNotificationsCategories();
                } else {
                    Toast.makeText(context, "Please select at least one category", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    private void initView(View rootView) {
        RecyclerView listCategories = (RecyclerView) rootView.findViewById(R.id.listCategories);
        btnDone = (Button) rootView.findViewById(R.id.btnDone);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.mainLayout);
        noDataMsg = (TextView) rootView.findViewById(R.id.noDataMsg);
        btnSelectAll = (Button) rootView.findViewById(R.id.btnSelectAll);
        adapter = new CategoriesAdapter(context, list);
        listCategories.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listCategories.setAdapter(adapter);
        adapter.setListener(new CategoriesAdapter.CategoryListener() {
            @Override
            public void onCheck(CategoryModel model, boolean checked) {
                // getId() gives a String, so remove uses the Object overload and drops the first
                // equal id, not an index.
                if (checked) selectedIds.add(model.getId());
                else selectedIds.remove(model.getId());

                // The checked state is stored at once under the category id, before Done is
                // pressed, and is read back on the next load.
                KeyManager.setBoolean(model.getId(), checked);
            }
        });

    }

    /**
     * get the notification categories of the school
     */
    private void getCategories() {
        // The school id forms the path, e.g. id 42 gives notification_categories/42.
        String url = "notification_categories/" + schModel.id;
        // Without a network an alert is shown, no request is sent and the list stays empty.
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("loading");
        new RestApi(context, this, GET_CATEGORIES, "GET", url, "").execute();
    }

    @Override
    public void onSuccess(String response, int requestId) {
        // Hidden first for both request types, so every successful reply clears the loading
        // dialog.
        util.hideProgressDialog();
        if (requestId == GET_CATEGORIES) {
            // The same list object given to the adapter is cleared and refilled rather than
            // replaced.
            list.clear();
            list.addAll(getCategories(response));
            if (list.isEmpty()) {
                mainLayout.setVisibility(View.GONE);
                noDataMsg.setVisibility(View.VISIBLE);
            } else {
                mainLayout.setVisibility(View.VISIBLE);
                noDataMsg.setVisibility(View.GONE);
                storedIds.clear();
                for (int i = 0; i < list.size(); i++) {
                    CategoryModel model = list.get(i);
                    model.setSelected(KeyManager.getBoolean(model.getId()));
                    if (model.isSelected()) storedIds.add(1);
                    else storedIds.add(0);
                }
                // Counts stored selections: with 3 of 3 selected the button offers Select None,
                // with 2 of 3 it offers Select All.
                int selection = 0;
                for(int m=0; m<list.size(); m++){
                    if(list.get(m).isSelected()) selection++;
                }
                if(selection==list.size()){
                    btnSelectAll.setText("Select None");
                    this.selection = true;
                }else{
                    btnSelectAll.setText("Select All");
                    this.selection = false;
                }
                adapter.notifyDataSetChanged();
            }
        } else if (requestId == SET_CATEGORIES) {
            util.hideProgressDialog();
            try {
                JSONObject object = new JSONObject(response);
                // Status is compared ignoring case; a missing status key or invalid JSON falls
                // into the catch and shows the failure toast.
                if (object.getString("status").equalsIgnoreCase("OK")) {
                    // Returns to the previous screen once the server accepts the update.
                    getFragmentManager().popBackStack();
                    Toast.makeText(context, "Your notification preferences have been updated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "There is a problem in updating your preference", Toast.LENGTH_SHORT).show();
                }
            } catch (Throwable e) {
                Toast.makeText(context, "There is a problem in updating your preference", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(String message, int requestId) {
        util.hideProgressDialog();
        util.showAlertMessage(message);
        // A failed load hides the list area; a failed update leaves it visible so the choices can
        // be sent again.
        if (requestId != SET_CATEGORIES) mainLayout.setVisibility(View.GONE);
    }

    /**
     * If the text is not a JSON array or an element is not an object, parsing stops and the models
     * built so far are returned.
     */
    public static ArrayList<CategoryModel> getCategories(String response) {
        ArrayList<CategoryModel> list = new ArrayList<>();
        try {
            JSONArray mainArray = new JSONArray(response);
            for (int i = 0; i < mainArray.length(); i++) {
                JSONObject object = mainArray.getJSONObject(i);
                String id = Parser.validateString("id", object);
                String title = Parser.validateString("title", object);
                CategoryModel model = new CategoryModel();
                model.setId(id);
                model.setTitle(title);
                list.add(model);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a string or integer value from the JSON object as text
     *
     * @param text   key of the value
     * @param object JSON object to read from
     * @return Either returns the string data or empty string
     */
    public static String validateString(String text, JSONObject object) {
        // Only String and Integer values become text: {"id":7} gives 7, while a long, double,
        // boolean or JSON null value gives an empty string, as do a missing key or a null object.
        String response = "";
        try {
            if (object != null && object.has(text)) {
                if (object.get(text) instanceof String) {
                    if (object.get(text) != null) {
                        response = object.getString(text);
                    }
                }else if(object.get(text) instanceof Integer){
                    if(object.get(text)!=null) {
                        response = object.getInt(text)+"";
                    }
                }
                return response;
            } else {
                return response;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return response;
        }
    }

    private void setNotificationsCategories() {
        String token = util.getToken();
        // Without a stored token the request is dropped silently after the dialog is hidden.
        if (token.equalsIgnoreCase("")) {
            util.hideProgressDialog();
            return;
        }
        if (!util.isNetworkAvailable()) {
            util.hideProgressDialog();
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // new JSONObject(Map) turns the id list into a JSON array, giving a body like
        // {"token":...,"category_id":["3","8"]}, with no fixed key order.
        params.put("category_id", selectedIds);
        String json = new JSONObject(params).toString();
        new RestApi(context, this, SET_CATEGORIES, "POST", "set_device_notification_categories/", json).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the host's header title each time the fragment resumes, e.g. after returning from
        // another screen.
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.label_notification_settings));
    }
}
