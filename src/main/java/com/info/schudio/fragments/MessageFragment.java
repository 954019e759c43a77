/*
 * Lists a school's announcements with unread markers and opens one on a HolderActivity screen. A
 * message opens either when tapped or automatically soon after creation, when the fragment was
 * built with a message id. onCreateView starts two requests, the message list and the notification
 * categories, and onSuccess routes each reply by request id. The list reply passes through
 * UnreadManager before it fills messageList, which backs NewsListAdapter. Opening a message marks
 * it read in KeyManager and lowers the UnreadManager count when it was still new, so the unread
 * count and the row's flag stay in step.
 */
package com.info.schudio.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.info.schudio.adapters.NewsListAdapter;
import com.info.schudio.analytics.EventManager;
import com.info.schudio.model_classes.ArticleModel;
import com.info.schudio.model_classes.NewsModel;
import com.info.schudio.model_classes.SelectedSchModel;
import com.info.schudio.parsers.Parser;
import com.info.schudio.rest.NetworkResponse;
import com.info.schudio.rest.RestApi;
import com.info.schudio.util.IWAUtil;
import com.info.schudio.util.KeyManager;
import com.info.schudio.util.UnreadManager;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements NetworkResponse{

    Context context;
    IWAUtil util;

    SelectedSchModel schModel;
    HomeActivity activity;

    ArrayList<NewsModel> messageList = new ArrayList<>();
    private NewsListAdapter adapter;
    private TextView newsNoContentTV;
    /**
     * Holds the id of a message to open automatically; an empty string means none. It is reset to
     * empty after a message view opens.
     */
    private String messageId = "";

    public MessageFragment() {
    }

    public MessageFragment(String objectId) {
        this.messageId = objectId;
    }

    public static MessageFragment create() {
        return new MessageFragment();

    }


    public static MessageFragment create(String objectId) {
        return new MessageFragment(objectId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        util = new IWAUtil(getActivity());
        activity = (HomeActivity) getActivity();
        schModel = util.getSchool();

        // The open is posted to the main thread 1200 ms later. It fetches the message by id, so it
        // does not depend on the list having arrived.
        if (this.messageId != null && !messageId.isEmpty()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    getNewsArticle(messageId);
                }
            },1200);
        }

        EventManager.getInstance().logEvent("NOTIFICATIONS","NOTIFICATIONS");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, null);


        initView(view);
        // get messages
        getMessage();

        // Both requests show the progress dialog. The categories reply does not hide it; the list
        // reply or an error does.
        getNotificationCategories();


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setHeaderTitle("Messages");

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
    }

    private void getMessage() {
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        String path = "announcements/" + schModel.id;
        util.showProgressDialog("loading");
        new RestApi(context, this, GET_MESSAGE, "POST", path, "").execute();
    }
   /**
    * This request uses GET, while the list and message requests use POST.
    */
   private void getNotificationCategories() {
        String path = "notification_categories/" + schModel.id;
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("loading");
        new RestApi(context, this, GET_CATEGORIES, "GET", path, "").execute();
    }

    private void initView(View view) {
        ListView list_view = (ListView) view.findViewById(R.id.newsLV);
        adapter = new NewsListAdapter(context, messageList, 1);
        newsNoContentTV = (TextView) view.findViewById(R.id.newsNoContentTV);

        list_view.setAdapter(adapter);
        // Divider height 0 removes the ListView's built-in line between rows.
        list_view.setDividerHeight(0);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The article is requested first, then the row is marked read at once from the
                // same index, without waiting for the reply.
                getNewsArticle(i);
                setMessageRead(i);
            }
        });

    }

    /**
     * Turns a row position into its message id and hands it to the id-based overload.
     */
    private void getNewsArticle(int position) {
        String messageId = messageList.get(position).getId();
        getNewsArticle(messageId);
    }
    private void getNewsArticle(String messageId) {
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("loading..");

        String path = "announcement/" + messageId;
        new RestApi(context, this, GET_MESSAGE_VIEW, "POST", path, "").execute();
    }
    /**
     * The message is stored as read, and the count is lowered only when the row was still new. For
     * example, with 3 unread, opening a new message leaves 2. Opening it again leaves 2, because
     * isNewMessage is then false.
     */
    private void setMessageRead(int index) {
        NewsModel model = messageList.get(index);
        KeyManager.setMessageRead(model.getId());
        if (model.isNewMessage()) {
            UnreadManager.Companion.getInstance().setNewMessagesCount(UnreadManager.Companion.getInstance().getNewMessagesCount() - 1);
        }
        model.setMsgNew(false);
        // notifyDataSetInvalidated makes the list redraw so the row's unread marker disappears.
        adapter.notifyDataSetInvalidated();
    }
    /**
     * Marks a message read by id, for the message opened automatically. A tap passes its id as a
     * parameter and never sets the field, so when the view reply arrives the field is still empty
     * and this returns at once.
     */
    private void setMessageRead(String msgId) {
        if (msgId == null || msgId.isEmpty()) return;

        KeyManager.setMessageRead(msgId);

        // Stops at the first matching id. If the list has not loaded yet, KeyManager still records
        // the id as read, but the count is not changed.
        for (int i = 0; i < messageList.size(); i++) {
            if (msgId.equals(messageList.get(i).getId())) {
                if (messageList.get(i).isNewMessage())
                    UnreadManager.Companion.getInstance().setNewMessagesCount(UnreadManager.Companion.getInstance().getNewMessagesCount() - 1);

                messageList.get(i).setMsgNew(false);
                break;
            }
        }

        adapter.notifyDataSetInvalidated();
    }
    @Override
    public void onSuccess(String result, int request_id) {


        switch (request_id) {
            case GET_MESSAGE:
                onMessagesList(result);

                break;

            case GET_MESSAGE_VIEW:
//              for message view
                util.hideProgressDialog();

                // If parsing or starting the screen throws, the exception is only printed: no
                // screen opens and the message is not marked read. The dialog was already hidden
                // above.
                try {
                    ArticleModel articalModel = Parser.getMessageArticle(result);
                    Intent intent = new Intent(context, HolderActivity.class);
                    intent.putExtra("fragment_type", "message_view");
                    intent.putExtra("message_view", articalModel);
                    // set message as read, instantly
                    setMessageRead(this.messageId);
                    // Cleared so that later message views do not mark this id again.
                    messageId = "";
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GET_CATEGORIES:
                // The header shows categories only when the parsed category list is not empty.
                if (!CategoriesFragment.getCategories(result).isEmpty()) {
                    activity.setHeaderCategories();
                }
        }

    }

    private void onMessagesList(String result) {
        // The list is cleared before refilling, so loading again replaces the rows instead of
        // adding copies.
        messageList.clear();

        // The parsed messages go through UnreadManager.update, and the list it returns is what the
        // screen shows.
        List<NewsModel> displayedItems = UnreadManager.Companion.getInstance().update(Parser.getMessageList(result));

        messageList.addAll(displayedItems);

        if (messageList.size() == 0) {
            newsNoContentTV.setVisibility(View.VISIBLE);
        } else {
            newsNoContentTV.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // The dialog is hidden after the adapter has been told about the new rows.
        util.hideProgressDialog();

    }

    @Override
    public void onError(String error, int request_id) {
        // The same handling applies to every request id, including the categories request.
        util.hideProgressDialog();
        util.showAlertMessage(error);
    }
}
