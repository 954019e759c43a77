/*
 * Shows a school's news as a list and opens a chosen article in a separate screen. onCreate caches
 * the host activity, a util helper and the saved school, and onCreateView builds the list and at
 * once requests the news for that school's id. Both the list request and the article request go
 * through RestApi with this fragment as the callback, and onSuccess tells them apart by request
 * code. A list response refills the shared newsList behind the adapter, while an article response
 * is parsed and handed to HolderActivity. A progress dialog is shown before each request and
 * hidden when the matching response or an error arrives.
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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

import java.util.ArrayList;

/**
 * This fragment
 * Shows data of School News
 *
 */
public class NewsFragment extends Fragment implements NetworkResponse {

    /**
     * Serves as both the log tag and the logged message in create().
     */
    private static final String TAG = "NewsFragment";
    private TextView newsNoContentTV;
    SelectedSchModel schModel;
    /**
     * Set by a cast in onCreate, so the host activity must be a HomeActivity or a
     * ClassCastException is thrown.
     */
    HomeActivity activity;
    Context context;
    IWAUtil util;
    /**
     * This one instance is handed to the adapter and refilled in place rather than replaced, and
     * click positions index straight into it.
     */
    ArrayList<NewsModel> newsList = new ArrayList<>();
    private NewsListAdapter adapter;

    /**
     * Takes no arguments and sets no Bundle, so the fragment relies only on the school that
     * IWAUtil returns.
     */
    public static NewsFragment create() {
        NewsFragment fragment = new NewsFragment();
        Log.e(TAG, TAG);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after the fragment is attached.
        context = getActivity();
        util = new IWAUtil(getActivity());
        activity = (HomeActivity) getActivity();
        schModel = util.getSchool();
        // Logged once per fragment creation, not on every resume.
        EventManager.getInstance().logEvent("LATEST_NEWS", "LATEST NEWS");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragView = inflater.inflate(R.layout.news_fragment, container, false);
        initView(fragView);
        // Runs on every view creation, so coming back to this fragment from the back stack reloads
        // the list.
        getNewsList();
        return fragView;
    }

    /**
     * This method sets up header
     */
    @Override
    public void onResume() {
        super.onResume();
        // The header is set in onResume so the title comes back whenever this fragment returns to
        // the foreground.
        activity.setHeaderTitle(getActivity().getResources().getString(R.string.latestNews));
    }

    /**
     * method to fetch latest news list
     */
    private void getNewsList() {
        // When offline, only an alert is shown: no request is sent and no progress dialog appears.
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        // For example, a school id of "12" gives the path "news/12". The request body is an empty
        // string.
        String urlAbbrev = "news" + "/" + schModel.id;
        util.showProgressDialog("loading");
        // The reply comes back to onSuccess or onError with NEWS_LIST as the request code.
        new RestApi(context, this, NEWS_LIST, "POST", urlAbbrev, "").execute();
    }


    /**
     * A method to initialize All Views
     */
    private void initView(View fragView) {
        ListView newsLV = (ListView) fragView.findViewById(R.id.newsLV);
        newsNoContentTV = (TextView) fragView.findViewById(R.id.newsNoContentTV);
        adapter = new NewsListAdapter(context, newsList, 0);
        newsLV.setAdapter(adapter);

        newsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position equals the index in newsList because the adapter was built
                // on that list.
                getNewsArticle(position);
            }
        });

    }

    /**
     * This method perform onclick action
     * when user clicks on any news
     * opens news article agian in holder activity
     */
    private void getNewsArticle(int position) {
        if (!util.isNetworkAvailable()) {
            util.showAlertMessage("Please Check Your Internet Connection!");
            return;
        }
        util.showProgressDialog("loading..");
        NewsModel newsModel = newsList.get(position);
        EventManager.getInstance().logEvent("NEWS_VIEW", newsModel.getTitle());
        // For example, an article id of "45" gives "news_article/45".
        String urlAbrev = "news_article" + "/" + newsModel.getId();
        new RestApi(context, this, GET_NEWS_ARTICLES, "POST", urlAbrev, "").execute();
    }


    /**
     * handles the responses for the latest news list
     * and for a selected news article
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        // Dispatches on the request code. Any other code is ignored, and the progress dialog stays
        // up.
        if (requestCode == NEWS_LIST) {
            onNewsList(response);
        } else if (requestCode == GET_NEWS_ARTICLES) {

            util.hideProgressDialog();
            ArticleModel articleModel = Parser.getArticle(response);
            Intent intent = new Intent(context, HolderActivity.class);
            // The parsed article travels under "news_article", with "fragment_type" set to
            // "news_article" beside it.
            intent.putExtra("fragment_type", "news_article");
            intent.putExtra("news_article", articleModel);
            startActivity(intent);
            // Called right after startActivity so the slide animations replace the default
            // transition.
            activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1);
        }
    }

    /**
     * method to set show no content View
     * or to set news data in listview adapter
     */
    private void onNewsList(String response) {
        // Clearing before addAll makes a reload replace the entries instead of appending
        // duplicates.
        newsList.clear();
        newsList.addAll(Parser.getNewsList(response));
        // An empty parse result shows the no-content text. Otherwise the text is hidden so it does
        // not overlap the list.
        if (newsList.size() == 0) {
            newsNoContentTV.setVisibility(View.VISIBLE);
        } else {
            newsNoContentTV.setVisibility(View.GONE);
        }
        // Tells the ListView that the backing list changed so it redraws.
        adapter.notifyDataSetChanged();
        util.hideProgressDialog();
    }

    @Override
    public void onError(String message, int requestCode) {
        // Errors from the list request and the article request are handled the same way.
        util.hideProgressDialog();
        util.showAlertMessage(message);
    }
}
