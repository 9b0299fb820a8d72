/*
 * Pages adverts in a ViewPager, inflating one page per advert when the pager asks and removing it
 * when the pager drops it. An advert with an image hides the text block and loads the picture
 * through Glide from a fixed base address joined with the advert's path and file name. An advert
 * without one shows its title and message. Each page's background comes from the advert's color
 * string.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.model.Advert;

import java.util.ArrayList;

public class SlideImageAdapter extends PagerAdapter {

    private final Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private ArrayList<Advert> advertList = new ArrayList<>();

    public SlideImageAdapter(Context context, ArrayList<Advert> advertList) {
        this.context = context;
        this.advertList = advertList;
    }

    @Override
    public int getCount() {
        return advertList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root because the page is added to the pager below.
        View view = inflater.inflate(R.layout.me4u_advert_slide_1, null);

        CardView parentCard = view.findViewById(R.id.parent);
        TextView adTitleTxt = view.findViewById(R.id.adtitle);
        TextView adTxt = view.findViewById(R.id.adMessage);
        ImageView adImg = view.findViewById(R.id.itemImg);
        LinearLayout bgColorLmt = view.findViewById(R.id.adLnRv);
        LinearLayout bgColorTxt = view.findViewById(R.id.adTxtLn);
        RelativeLayout txtLn = view.findViewById(R.id.lnTxt);

        if (advertList.size() == 0) {
            adTxt.setText(R.string.advert_here);
            adTitleTxt.setText(R.string.advertmsg_here);
            bgColorLmt.setBackgroundColor(Color.parseColor("#21404070"));
            bgColorTxt.setBackgroundColor(Color.parseColor("#6a5acd"));
            txtLn.setVisibility(View.VISIBLE);
        } else {

            // Only a non-null, non-empty image name counts as an image advert; anything else falls
            // back to the text layout.
            if (advertList.get(position).getAdImage() != null && !advertList.get(position).getAdImage().contentEquals("")) {
                txtLn.setVisibility(View.GONE);
                // Parts are joined with no separator, e.g. path "ads/" and image "a.png" give the
                // base address followed by "ads/a.png", so the path must carry its own slash.
                String imageUrl = "https://me4u.example/" + advertList.get(position).getAdUrl() + advertList.get(position).getAdImage();

                Glide.with(context)
                        .load(imageUrl)
                        .thumbnail(Glide.with(context)
                                .load(imageUrl)
                                .apply(new RequestOptions().override(50, 50).placeholder(R.color.colorPrimary).error(R.color.colorPrimary))
                        ).placeholder(R.color.colorPrimary).error(R.color.colorPrimary)
                        .into(adImg);

            } else {
                txtLn.setVisibility(View.VISIBLE);
                adTxt.setText(advertList.get(position).getMessage());
                adTitleTxt.setText(advertList.get(position).getTitle());
            }

            // The color must be a value Color.parseColor accepts, such as "#RRGGBB" or
            // "#AARRGGBB", or it throws.
            bgColorLmt.setBackgroundColor(Color.parseColor(advertList.get(position).getColor()));
        }

        ((ViewPager) parent).addView(view, 0);

        // The returned view is the key that isViewFromObject and destroyItem receive back for this
        // page.
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Because the page view itself is the key, matching is a plain reference comparison.
        return view == object;
    }
}
