/*
 * Adapter that turns each NewsModel in a list into a row view for a list widget. getView picks one
 * of two row layouts by the type given at construction and applies custom fonts. It renders the
 * title and description as HTML, reformats the date, loads the image through Universal Image
 * Loader with a fallback drawable, and shows or hides a new-message marker. The list field is
 * public and stored by reference, so changes the caller makes to it appear on the next refresh.
 */
package com.info.schudio.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.info.schudio.R;
import com.info.schudio.model_classes.NewsModel;
import com.info.schudio.others.FontChanger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<NewsModel> list;
    int type;

    public NewsListAdapter(Context context, ArrayList<NewsModel> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row; convertView is not reused and a new Holder is created
        // each time.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;

        // Type 0 selects the news row layout; any other value selects the message row layout.
        if (type == 0) view = inflater.inflate(R.layout.newslist_adapter, null);
        else view = inflater.inflate(R.layout.message_item, null);

        new FontChanger(context.getAssets(),(ViewGroup)view);
        NewsModel newsModel = list.get(position);
        Holder holder = new Holder();
        holder.titleTV = (TextView) view.findViewById(R.id.titleTV);
        holder.descriptionTV = (TextView) view.findViewById(R.id.discriptionTV);
        holder.dateTV=(TextView)view.findViewById(R.id.dateTV);
        holder.image = (ImageView) view.findViewById(R.id.newsIV);
        // findViewById returns null when the inflated layout has no textViewNewMsg, which is why
        // the marker updates below check for null.
        holder.msgNew = (TextView) view.findViewById(R.id.textViewNewMsg);

        // getImage() must not be null; an empty string means there is no image, so the placeholder
        // drawable is set directly.
        if (!newsModel.getImage().equals("")) {
            ImageLoader.getInstance().displayImage(newsModel.getImage(), holder.image,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed download shows the same placeholder as a missing image URL.
                    holder.image.setImageResource(R.drawable.img_not_available1);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    holder.image.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            Log.i("Image ",newsModel.getImage());
        } else {
            holder.image.setImageResource(R.drawable.img_not_available1);
        }

        holder.titleTV.setText(Html.fromHtml(newsModel.getTitle()));
        String date = newsModel.getDate();
        // With an empty date the date view keeps whatever text the layout gives it.
        if (!newsModel.getDate().equals("") ){
            holder.dateTV.setText(validateDate(date));
        }
        view.setTag(holder);
        holder.descriptionTV.setText(Html.fromHtml(newsModel.getDiscription()));
        if(newsModel.isNewMessage()){
            if (holder.msgNew != null) holder.msgNew.setVisibility(View.VISIBLE);
        }else{
            if (holder.msgNew != null) holder.msgNew.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * replace dashes in the date with slashes for display
     *
     * @param input server date string input
     * @return validated string
     */
    private String validateDate(String input) {
        // Every dash is swapped, so a value shaped dd-mm-yyyy is shown as dd/mm/yyyy; all other
        // characters are left as they are.
        return input.replace('-', '/');
    }

    /**
     * Plain holder of one row's views, attached to the row as its tag.
     */
    public class Holder {
        TextView titleTV,dateTV, descriptionTV, msgNew;
        ImageView image;
    }
}
