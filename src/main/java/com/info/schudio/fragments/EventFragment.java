/*
 * Shows the selected school's upcoming events as a list and opens a tapped event on its own
 * screen. onCreate reads the school from IWAUtil and logs an analytics event. onCreateView builds
 * the list and starts the event-list request. The fragment is the NetworkResponse callback for
 * both the list request and the per-event request, and onSuccess tells them apart by request id.
 * The list field backs the adapter and is also where a tapped row's position is looked up, so rows
 * can only be opened once the list reply has filled it.
 */
package com.info.schudio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.info.schudio.R;
import com.info.schudio.activity.HolderActivity;
import com.info.schudio.activity.HomeActivity;
import com.info.schudio.adapters.EventAdapter;
import com.info.schudio.analytics.EventManager;
import com.info.schudio.model_classes.ArticleModel;
import com.info.schudio.model_classes.EventModel;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.parsers.Parser;
import com.info.schudio.rest.NetworkResponse;
import com.info.schudio.rest.RestApi;
import com.info.schudio.util.IWAUtil;

import java.util.ArrayList;

public class EventFragment extends Fragment implements NetworkResponse {

    Context context;
    IWAUtil util;

    SelectedSchModel schModel;
    HomeActivity activity;

    /**
     * The adapter is given this same list instance, so adding to it and then calling
     * notifyDataSetChanged is what updates the screen.
     */
    ArrayList<EventModel> list = new ArrayList<>();
    private EventAdapter adapter;
    private TextView newsNoContentTV;

    public static EventFragment create() {
        return new EventFragment();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(getActivity());
        // The cast means this fragment must be hosted by HomeActivity, or onCreate throws
        // ClassCastException.
        activity = (HomeActivity) getActivity();
        // The school is read once per creation; its id forms the request path in getEventList.
        schModel = util.getSchool();
        EventManager.getInstance().logEvent("UPCOMING_EVENTS","UPCOMING EVENTS");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, null);
        initView(view);
        // Called after initView so that the adapter and newsNoContentTV already exist when
        // onSuccess runs.
        getEventList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the header is right again when the user comes back from another
        // screen.
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.upcomingEvents));

    }

    private void getEventList() {
        // When offline, no request is sent, the list stays empty and the no-content text is not
        // shown, because onSuccess never runs.
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        String path = "events/" + schModel.id;
        util.showProgressDialog("loading");
        // Sends a POST with an empty body, tagged GET_EVENTS; the reply comes back through
        // onSuccess or onError with that id.
        new RestApi(context, this, GET_EVENTS, "POST", path, "").execute();
    }

    private void initView(View view) {
        ListView list_view = (ListView) view.findViewById(R.id.newsLV);
        adapter = new EventAdapter(context, list);
        newsNoContentTV = (TextView) view.findViewById(R.id.newsNoContentTV);

        list_view.setAdapter(adapter);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position i is used directly as an index into list, because the adapter
                // shows list in order.
                getEventView(i);
                try {
                    Log.e("try block", "");

                } catch (Exception e) {
                    Log.e("exception", "");
                } finally {
                    Log.e("finally block ", "vvvv");
                }

            }
        });

    }

    private void getEventView(int position) {
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("");
        EventModel eventModel = list.get(position);

        EventManager.getInstance().logEvent("EVENT_VIEW",eventModel.getTitle());

        // Uses the singular "event/" plus the event's own id, while the list request uses
        // "events/" plus the school id.
        String path = "event/" + eventModel.id;
        new RestApi(context, this, GET_EVENT_ARTICLES, "POST", path, "").execute();
    }

    @Override
    public void onSuccess(String result, int request_id) {

        switch (request_id) {
            case GET_EVENTS:
//*********** for event list
                util.hideProgressDialog();
                // Appends the parsed events without clearing the list first.
                list.addAll(Parser.getEvents(result));
                // For example, if the reply parses to zero events, the size is 0 and the
                // no-content text becomes visible.
                if (list.size() == 0) {
                    newsNoContentTV.setVisibility(View.VISIBLE);
                } else {
                    newsNoContentTV.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;

            case GET_EVENT_ARTICLES:
//************ for event view
                util.hideProgressDialog();
                ArticleModel articleModel = Parser.getEventArtical(result);
                Intent intent = new Intent(context, HolderActivity.class);
                intent.putExtra("fragment_type", "event_fragment");
                // ArticleModel goes into the Intent through putExtra, so it must be Serializable
                // or Parcelable. It is stored under the same key as the fragment_type value.
                intent.putExtra("event_fragment", articleModel);
                startActivity(intent);
                // The transition is applied right after startActivity, so it animates this change
                // of screen.
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
                break;
        }


    }

    @Override
    public void onError(String error, int request_id) {
        // The same handling applies to every request id, so a failed list load and a failed event
        // load both close the dialog and show the error.
        util.hideProgressDialog();
        util.showAlertMessage(error);
    }
}
