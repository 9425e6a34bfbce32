/*
 * Binds a list of daily weather entries to rows that show the date, the maximum temperature in
 * Celsius and an icon. The list and context are held by reference, so changes to the caller's list
 * take effect only after the caller notifies this adapter. Each row's holder keeps its looked-up
 * views and the bound WeatherItem.
 */
package com.zenvenix.mob.news.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvenix.mob.news.R;
import com.zenvenix.mob.news.data.Item;
import com.zenvenix.mob.news.data.WeatherItem;
import com.zenvenix.mob.news.utils.PicassoTrustAll;

import java.util.List;

public class WeatherDayAdpter extends RecyclerView.Adapter<WeatherDayAdpter.WeatherHolder> {
    /**
     * Every element must be a WeatherItem, because onBindViewHolder casts each one without
     * checking.
     */
    private List<Item> items;
    private Context context;

    public WeatherDayAdpter(List<Item> items, Context context) {
        this.items = items;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(WeatherHolder holder, final int position) {
        holder.mItem = (WeatherItem) items.get(position);
        holder.date.setText(holder.mItem.getDate());
        // Appends a space and the Celsius sign, for example a maximum of 31 gives "31 ℃".
        holder.temp.setText(holder.mItem.getTempMaxCelsius() + " ℃");
        PicassoTrustAll.getInstance(context);
        // The placeholder and error images are picked by position, the same way the news adapters
        // pick them.
        Picasso.with(context)
                .load(holder.mItem.getUrlImage())
                .placeholder(DefaultImageUtil.getDefaultImageBeforeLoad(position))
                .error(DefaultImageUtil.getDefaultImageErrorAfterLoad(position))
                .fit()
                .into(holder.image_weather);

    }

    @Override
    public WeatherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weatherday, parent, false);
        return new WeatherHolder(view);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three child views once per holder, so binding a recycled row does not search
     * the view tree again.
     */
    public class WeatherHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView date;
        public final TextView temp;
        public final ImageView image_weather;
        public WeatherItem mItem;

        public WeatherHolder(View view) {
            super(view);
            mView = view;
            date = view.findViewById(R.id.date);
            temp = view.findViewById(R.id.temp);
            image_weather = view.findViewById(R.id.icon_weather);
        }
    }
}
