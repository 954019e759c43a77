/*
 * Shows a school's blog: it fetches the selected school's blog categories, lets the user pick one
 * from a collapsible list, loads that category's posts and opens a tapped post in HolderActivity.
 * Every request is sent through RestApi with this fragment as the NetworkResponse callback, so all
 * results return to onSuccess or onError and are told apart by request code. The category list,
 * the blogs list and the category index saved through IWAUtil are shared by these callbacks.
 * onCreate must run before the view is built, because initView reads util, school and
 * selectedIndex and starts the category request.
 */
package com.info.schudio.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.info.schudio.R
import com.info.schudio.activity.HolderActivity
import com.info.schudio.activity.HomeActivity
import com.info.schudio.adapters.BlogCatAdapter
import com.info.schudio.adapters.NewsListAdapter
import com.info.schudio.analytics.EventManager
import com.info.schudio.model_classes.BlogcatModel
import com.info.schudio.model_classes.NewsModel
import com.info.schudio.model_classes.SelectedSchModel
import com.info.schudio.parsers.Parser
import com.info.schudio.rest.NetworkResponse
import com.info.schudio.rest.RestApi
import com.info.schudio.util.IWAUtil

class BlogCatagoryFragment : Fragment(), NetworkResponse {
    var swipeRefreshLayout: SwipeRefreshLayout? = null
    internal lateinit var activity: HomeActivity
    internal var context: Context? = null
    internal lateinit var school: SelectedSchModel
    internal lateinit var list: ArrayList<BlogcatModel>
    internal lateinit var util: IWAUtil
    /**
     * Starts at -1 and is then replaced in onCreate by the saved index, which may not fit the
     * category list that arrives later, so callers range-check it before use.
     */
    private var selectedIndex = -1
    private var adapter: BlogCatAdapter? = null
    var selectCategoryCardView: CardView? = null
    var select: CardView? = null
    var categoryLV: ListView? = null
    var tvCategory: TextView? = null
    var blogNoContent: TextView? = null

    /**
     * Backs adapterList; onBlogs replaces its contents, and getBlogArticle indexes it by the
     * tapped row position.
     */
    private val blogs = ArrayList<NewsModel>()
    private var adapterList: NewsListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context = getActivity()
        // The host must be a HomeActivity, otherwise this cast throws; the header title and the
        // home navigation both go through it.
        activity = getActivity() as HomeActivity
        util = IWAUtil(context)
        school = util.school
        // Restores the last chosen category so the same one is reselected once the categories
        // load.
        selectedIndex = util.blogCategoryIndex
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.blog_category, null)
        initView(view)
        return view
    }

    private fun initView(view: View) {
        // A fresh list is made each time the view is built, because onSuccess appends categories
        // with addAll rather than replacing them.
        list = ArrayList()

        val blogLv = view.findViewById<ListView>(R.id.blogLV)
        selectCategoryCardView = view.findViewById(R.id.select)
        categoryLV = view.findViewById(R.id.categoryLV)
        select = view.findViewById(R.id.category)
        val iconIV = view.findViewById<ImageView>(R.id.iconIV)
        tvCategory = view.findViewById(R.id.tvCategory)
        blogNoContent = view.findViewById(R.id.blogNoContent)
        swipeRefreshLayout = view.findViewById(R.id.blogSwipeRefreshLayout)
        swipeRefreshLayout?.setColorSchemeColors(ContextCompat.getColor(context!!, R.color.colorPrimaryDark))
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Falls back to the first category when the index is past the end. For example,
                // with 3 categories and a saved index of 5 it reloads category 0, and with no
                // categories it just stops the spinner.
                val i = if (selectedIndex < list.size) selectedIndex else 0
                if (list.size > i) {
                    val id = list[i].id
                    getBlogList(id)
                } else swipeRefreshLayout?.isRefreshing = false
            }
        })
        adapterList = NewsListAdapter(context, blogs, 1)
        blogLv.setAdapter(adapterList)

        blogLv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
                // The row position maps directly into blogs, which is the list the adapter shows.
                getBlogArticle(position)
            }
        }

        // The tag holds whether the category list is currently expanded
        selectCategoryCardView?.setTag(false)
        // The tag is read back as the string "true" or "false" and passed as the current state;
        // updateCategoryCardView then stores the flipped value.
        selectCategoryCardView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                updateCategoryCardView(v.tag.toString().toBoolean())
            }
        })

        adapter = BlogCatAdapter(requireContext(), list)
        categoryLV?.setAdapter(adapter)
        categoryLV?.setOnItemClickListener(itemClickListener)
        getBlogCategory()
        activity.setHeaderTitle(getString(R.string.blog))
    }

    /**
     * Category rows use this listener, so picking a category always goes through
     * selectBlogCategory.
     */
    internal var itemClickListener =
            AdapterView.OnItemClickListener { parent, itemView, position, id -> selectBlogCategory(position) }

    /**
     * Saves the chosen index through util so it survives the fragment being rebuilt. It then
     * collapses the picker, highlights the row in the adapter and shows a progress dialog, which
     * onBlogs or onError hides.
     */
    private fun selectBlogCategory(index: Int) {
        val selectedId = list[index].id
        selectedIndex = index
        util.saveBlogCategoryIndex(selectedIndex)
        tvCategory!!.setText(list[index].title)
        // R.id.category is the same view held in select, so this hides the category list right
        // away.
        val linearLayout = requireView().findViewById<CardView>(R.id.category)
        linearLayout?.setVisibility(View.GONE)
        // Passing true collapses the picker and resets the tag to false, so the next tap expands
        // it again.
        updateCategoryCardView(true)
        adapter!!.selectedIndex = index
        adapter!!.notifyDataSetChanged()
        util.showProgressDialog("")
        getBlogList(selectedId)
    }

    /**
     * true means the list is open: it is hidden and the down icon is shown. false opens it and
     * shows the up icon. The tag always ends up as the opposite of the argument.
     */
    private fun updateCategoryCardView(wasExpanded: Boolean) {
        if (wasExpanded) {
            select?.setVisibility(View.GONE)
            val down = ContextCompat.getDrawable(context!!, R.drawable.down_icon)
            requireView().findViewById<ImageView>(R.id.iconIV).setImageDrawable(down)
        } else {
            select?.setVisibility(View.VISIBLE)
            val up = ContextCompat.getDrawable(context!!, R.drawable.up_icon)
            requireView().findViewById<ImageView>(R.id.iconIV).setImageDrawable(up)
        }
        selectCategoryCardView?.setTag(!wasExpanded)
    }

    /**
     * Requests one post by its id at "blog_post/<id>"; the reply is handled in the BLOG_ARTICLE
     * branch of onSuccess.
     */
    private fun getBlogArticle(position: Int) {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        util.showProgressDialog("loading..")
        val model = blogs[position]
        EventManager.getInstance().logEvent("BLOG_VIEW", model.title)
        val url = "blog_post/" + model.id
        RestApi(context, this, NetworkResponse.BLOG_ARTICLE, "POST", url, "").execute()
    }

    private fun getBlogCategory() {
        if (!util.isNetworkAvailable) {
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        // The full school id is used here, while getBlogList uses only its first segment.
        val url = "blog_categories/" + school.id
        util.showProgressDialog("")
        RestApi(context, this, NetworkResponse.GET_BLOG_CATEGORY, "POST", url, "").execute()
    }

    override fun onSuccess(response: String, requestCode: Int) {
        when (requestCode) {
            NetworkResponse.GET_BLOG_CATEGORY -> {
                // Appends to list, which initView has just emptied.
                list.addAll(Parser.getBlogCategory(response))
                // No categories: both the picker and the list are hidden, the empty message is
                // shown and the saved index is reset to 0.
                if (list.size == 0) {
                    categoryLV?.setVisibility(View.GONE)
                    selectCategoryCardView?.setVisibility(View.GONE)
                    blogNoContent?.setVisibility(View.VISIBLE)
                    util.saveBlogCategoryIndex(0)
                    util.hideProgressDialog()
                    return
                } else if (list.size == 1) {
                    categoryLV?.setVisibility(View.GONE)
                    selectCategoryCardView?.setVisibility(View.GONE)
                    val id = list[0].id
                    getBlogList(id)
                    util.saveBlogCategoryIndex(0)
                } else {
                    categoryLV?.setVisibility(View.VISIBLE)
                    selectCategoryCardView?.setVisibility(View.VISIBLE)
                    // A saved index outside the list falls back to 0, for example a saved 4 with 3
                    // categories.
                    selectBlogCategory(if (selectedIndex in list.indices) selectedIndex else 0)
                }
            }
            NetworkResponse.GET_BLOGS -> onBlogs(response)
            NetworkResponse.BLOG_ARTICLE -> {
                util.hideProgressDialog()
                val intent = Intent(context, HolderActivity::class.java)
                intent.putExtra("fragment_type", "blog_view")
                // The parsed article is kept in BlogFragment's shared field and is also passed as
                // an intent extra.
                BlogFragment.articleModel = Parser.getArticle(response)
                intent.putExtra("blog_view", BlogFragment.articleModel)
                startActivity(intent)
                activity.overridePendingTransition(R.anim.slideright1, R.anim.slideleft1)
            }
        }
    }

    private fun getBlogList(categoryId: String) {
        var url: String
        // Keeps only the part before the first "/", so a school id of "12/abc" gives "12".
        val blogSchoolId = school.id.split("/").toTypedArray()[0]
        // The category id "NA" selects the whole school's blog, "blog/12"; any other id, for
        // example 7, gives "blog_category/12/7".
        url = if (categoryId == "NA") "blog/$blogSchoolId" else "blog_category/$blogSchoolId/$categoryId"
        Log.v("ttt", url)
        // The network check comes after the URL is built. On failure it clears both the dialog and
        // the pull-to-refresh spinner, since either may have started this call.
        if (!util.isNetworkAvailable) {
            util.hideProgressDialog()
            swipeRefreshLayout?.isRefreshing = false
            util.showAlertMessage("Please Check Your Internet Connection!")
            return
        }
        RestApi(context, this, NetworkResponse.GET_BLOGS, "POST", url, "").execute()
    }

    /**
     * Shared by every request code: it stops any progress indicator and shows the response text as
     * the alert.
     */
    override fun onError(response: String, requestCode: Int) {
        util.hideProgressDialog()
        swipeRefreshLayout?.isRefreshing = false
        util.showAlertMessage(response)
    }

    /**
     * Replaces the posts instead of appending, so a refresh or a category switch shows only the
     * new results.
     */
    private fun onBlogs(blogResponse: String) {
        blogs.clear()
        blogs.addAll(Parser.getBlogs(blogResponse))
        adapterList!!.notifyDataSetChanged()
        if (blogs.size == 0) blogNoContent!!.setVisibility(View.VISIBLE) else blogNoContent!!.setVisibility(View.GONE)
        util.hideProgressDialog()
        if (swipeRefreshLayout!!.isRefreshing) swipeRefreshLayout!!.isRefreshing = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Moves to the home fragment only for this fragment's request code paired with result code
        // 101.
        if (requestCode == REQ_CODE && resultCode == 101) {
            activity.loadHomeFragment()
        }
    }

    companion object {
        private const val REQ_CODE = 100
        /**
         * Takes no arguments, because the fragment reads its school and category state from
         * IWAUtil.
         */
        fun create(): BlogCatagoryFragment {
            return BlogCatagoryFragment()
        }
    }
}
