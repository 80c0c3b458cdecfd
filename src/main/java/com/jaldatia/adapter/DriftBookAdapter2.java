/*
 * Binds drift-book list rows. convert casts each item to DriftBookEntity, and bindDriftBook fills
 * avatar, author, content, holder name, title, time, planned drift count, a coloured status label
 * and a nine-grid of images. Each text or avatar field is written only when non-empty. The image
 * grid is shown or hidden on every bind, so it always reflects the current item's images.
 */
package com.jaldatia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.jaldatia.R;
import com.jaldatia.entity.DriftBookEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.DateFormatter;
import com.jaldatia.lib.util.ImageLoader2;

public class DriftBookAdapter2 extends BaseQuickAdapter{

    public DriftBookAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDriftBook(helper, (DriftBookEntity) item);
    }
    protected void bindDriftBook(BaseViewHolder helper, DriftBookEntity item) {
        if(!StringUtils.isEmpty(item.getPhotoPath())) {
            ImageLoader2.load((ImageView) helper.getView(R.id.avatar_civ), item.getPhotoPath());
        }
        if(!StringUtils.isEmpty(item.getAuthors())){
            // The author line is prefixed with "作者：", and the title is wrapped in 《》 a few lines
            // below.
            helper.setText(R.id.author_tv, "作者："+item.getAuthors());
        }
        if(!StringUtils.isEmpty(item.getContent())){
            helper.setText(R.id.content_tv, item.getContent());
        }
        if(!StringUtils.isEmpty(item.getHasPersonName())){
            helper.setText(R.id.nickname_tv, item.getHasPersonName());
        }
        if(!StringUtils.isEmpty(item.getTitle())){
            helper.setText(R.id.bookname_tv,"《"+ item.getTitle()+"》");
        }
        if(!StringUtils.isEmpty(item.getCreateDatetime())){
            // createDatetime is epoch-millisecond text. TimeUtils first renders it in its default
            // pattern, then DateFormatter reparses that string into a month-day-time form.
            // Non-numeric text throws NumberFormatException in Long.parseLong.
            String dateStr = TimeUtils.millis2String(Long.parseLong(item.getCreateDatetime()));

            helper.setText(R.id.time_tv, DateFormatter.formatMonthDayTimeFromString(dateStr));
        }
        if(!StringUtils.isEmpty(item.getPersonNum())){
            // A person count of "0" means unlimited and shows 计划漂流无限次. Any other value is shown
            // with 人次, so "5" becomes 计划漂流5人次.
            helper.setText(R.id.drift_person_num_tv, "计划漂流"+(("0".equalsIgnoreCase(item.getPersonNum()))?"无限次":(item.getPersonNum()+"人次")));
        }
        if(!StringUtils.isEmpty(item.getBookActiveStatus())){
            SpanUtils spanUtils = new SpanUtils();
            // Status codes "1" to "4" map to 首漂, 续漂, 阅读中 and 已结束, coloured primary, green, yellow
            // and light text. Any other code appends nothing, so state_tv receives empty text.
            switch (item.getBookActiveStatus()){
                case "1":
                    spanUtils.append("首漂").setForegroundColor(helper.itemView.getResources().getColor(R.color.colorPrimary));
                    break;
                case "2":
                    spanUtils.append("续漂").setForegroundColor(helper.itemView.getResources().getColor(R.color.colorGreen));
                    break;
                case "3":
                    spanUtils.append("阅读中").setForegroundColor(helper.itemView.getResources().getColor(R.color.colorYellow));
                    break;
                case "4":
                    spanUtils.append("已结束").setForegroundColor(helper.itemView.getResources().getColor(R.color.colorTextLight));
                    break;
            }
            helper.setText(R.id.state_tv, spanUtils.create());
        }

        NineGridImageView<String> niv = (NineGridImageView<String>) helper.getView(R.id.images_niv);
        if(CollectionUtils.isNotEmpty(item.getImgs())){
            // A new grid adapter is built on each bind. It loads each image URL through
            // ImageLoader2.
            NineGridImageViewAdapter<String> imageLoader = new NineGridImageViewAdapter<String>() {

                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String image) {
                    ImageLoader2.load(imageView, image);
                }
            };

            // A single image spans the screen width minus 32dp. For example, a 1080px screen at
            // density 3 gives 1080 − 96 = 984px.
            niv.setSingleImgSize(ScreenUtils.getScreenWidth()- SizeUtils.dp2px(32));
            niv.setAdapter(imageLoader);
            niv.setImagesData(item.getImgs());
            niv.setVisibility(View.VISIBLE);
        }else{
            niv.setVisibility(View.GONE);
        }


    }
}
