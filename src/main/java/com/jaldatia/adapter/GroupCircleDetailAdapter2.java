/*
 * Renders a mixed group-circle detail list from GroupCircleDetailZipEntity wrappers. The
 * constructor installs a MultiTypeDelegate that reads each wrapper's type to pick one of four
 * registered layouts. bindGroupCircleDetail switches on the same type, takes the matching inner
 * entity and fills that layout's views. Rank rows style themselves from their adapter position
 * minus one, giving the first three ranks coloured backgrounds and medal icons and numbering the
 * rest.
 */
package com.jaldatia.adapter;

import android.content.res.Resources;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaldatia.R;
import com.jaldatia.entity.BookReviewEntity;
import com.jaldatia.entity.ClockHotBookEntity;
import com.jaldatia.entity.ClockRankEntity;
import com.jaldatia.entity.ClockSayEntity;
import com.jaldatia.entity.GroupCircleDetailZipEntity;
import com.jaldatia.lib.util.CollectionUtils;
import com.jaldatia.lib.util.ImageLoader2;
import com.jaldatia.lib.util.StringUtils2;

public class GroupCircleDetailAdapter2 extends BaseQuickAdapter{

    public GroupCircleDetailAdapter2(){
        // Passing null starts the adapter with an empty data list. Row layouts come from the
        // delegate rather than a single layout id.
        super(null);

        setMultiTypeDelegate(new MultiTypeDelegate<GroupCircleDetailZipEntity>() {
            @Override
            protected int getItemType(GroupCircleDetailZipEntity entity) {
                // The same type value picks the layout here and the binding branch below, so a
                // wrapper's type must match the inner entity it carries.
                return entity.getType();
            }
        });

        // item types: 1 hot book, 2 book review, 3 clock rank, 4 clock say
        getMultiTypeDelegate()
                .registerItemType(1, R.layout.item_clock_book)
                .registerItemType(2, R.layout.item_book_review)
                .registerItemType(3, R.layout.item_clock_rank)
                .registerItemType(4, R.layout.item_clock_say);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGroupCircleDetail(helper, (GroupCircleDetailZipEntity) item);
    }

    protected void bindGroupCircleDetail(BaseViewHolder helper, GroupCircleDetailZipEntity item) {

        // Only types 1 to 4 bind anything. For type n, the corresponding inner entity must be
        // non-null, or the first getter call throws NullPointerException.
        switch(item.getType()) {
            case 1:
                ClockHotBookEntity clockHotBookEntity = item.getClockHotBookEntity();
                if(StringUtils2.isNotEmpty(clockHotBookEntity.getBookThumbnailPath())){
                    ImageLoader2.load((ImageView) helper.getView(R.id.book_pic_iv), clockHotBookEntity.getBookThumbnailPath());
                }
                if(StringUtils2.isNotEmpty(clockHotBookEntity.getClockPersonCnt())){
                    helper.setText(R.id.clock_num_tv, clockHotBookEntity.getClockPersonCnt());
                }
                if(StringUtils2.isNotEmpty(clockHotBookEntity.getBookAuthors())){
                    helper.setText(R.id.book_author_tv, clockHotBookEntity.getBookAuthors());
                }
                if(StringUtils2.isNotEmpty(clockHotBookEntity.getBookTitle())){
                    helper.setText(R.id.book_name_tv, clockHotBookEntity.getBookTitle());
                }
                break;
            case 2:
                BookReviewEntity bookReviewEntity = item.getBookReviewEntity();
                if(StringUtils2.isNotEmpty(bookReviewEntity.getBookCover())){
                    ImageLoader2.load((ImageView) helper.getView(R.id.book_pic_iv), bookReviewEntity.getBookCover());
                }

                if(StringUtils2.isNotEmpty(bookReviewEntity.getBookTitile())){
                    helper.setText(R.id.title_tv, bookReviewEntity.getBookTitile());
                }
                if(StringUtils2.isNotEmpty(bookReviewEntity.getContent())){
                    helper.setText(R.id.content_tv, bookReviewEntity.getContent());
                }
                if(StringUtils2.isNotEmpty(bookReviewEntity.getPersonName())){
                    // The author line reads "name 评 《title》", for example "A 评 《B》". The title is
                    // concatenated whether or not it passed the check above.
                    helper.setText(R.id.author_tv, bookReviewEntity.getPersonName()+" 评 《"+bookReviewEntity.getBookTitile()+"》");
                }
                if(StringUtils2.isNotEmpty(bookReviewEntity.getReviewCount())){
                    // The review count is prefixed with 浏览量, so "12" shows as 浏览量12.
                    helper.setText(R.id.view_num_tv, "浏览量"+bookReviewEntity.getReviewCount());
                }
                break;
            case 3:
                ClockRankEntity clockRankEntity = item.getClockRankEntity();

                // Rank is adapter position minus one. A rank row at adapter position 1 gets index
                // 0 and the first-place styling, while one at position 4 gets index 3 and shows
                // the text "4".
                int position = helper.getAdapterPosition()-1;
                if(position == 0){
                    helper.setBackgroundRes(R.id.item_ll,R.drawable.bg_solid_ff6e75_corners_5);
                    helper.setImageResource(R.id.rank_index_iv, R.mipmap.ic_rank_first);
                }else if(position == 1){
                    helper.setBackgroundRes(R.id.item_ll,R.drawable.bg_solid_ffc547_corners_5);
                    helper.setImageResource(R.id.rank_index_iv, R.mipmap.ic_rank_second);
                }else if(position == 2){
                    helper.setBackgroundRes(R.id.item_ll,R.drawable.bg_solid_6fbdff_corners_5);
                    helper.setImageResource(R.id.rank_index_iv, R.mipmap.ic_rank_three);
                }else{
                    // Clearing the background with 0 keeps a reused row from keeping a top-three
                    // coloured background.
                    helper.setBackgroundRes(R.id.item_ll, 0);
                    helper.setText(R.id.rank_index_tv, String.valueOf(position+1));
                }
                Resources resources = helper.itemView.getResources();

                // Ranks 0 to 2 get white text on a coloured background and show the medal image.
                // Lower ranks get dark text and show the numeric index instead. Both sets of views
                // are toggled every time so reused rows stay consistent.
                if(position<=2) {
                    helper.setTextColor(R.id.username_tv, resources.getColor(R.color.colorWhite));
                    helper.setTextColor(R.id.like_num_tv, resources.getColor(R.color.colorWhite));
                    helper.setTextColor(R.id.clock_num_tv, resources.getColor(R.color.colorWhite));
                    helper.setGone(R.id.rank_index_iv, true);
                    helper.setGone(R.id.rank_index_tv, false);
                }else{
                    helper.setTextColor(R.id.username_tv, resources.getColor(R.color.colorTextDark));
                    helper.setTextColor(R.id.like_num_tv, resources.getColor(R.color.colorTextDark));
                    helper.setTextColor(R.id.clock_num_tv, resources.getColor(R.color.colorTextDark));
                    helper.setGone(R.id.rank_index_iv, false);
                    helper.setGone(R.id.rank_index_tv, true);
                }

                if(StringUtils2.isNotEmpty(clockRankEntity.getPersonName())){
                    helper.setText(R.id.username_tv, clockRankEntity.getPersonName());
                }
                if(StringUtils2.isNotEmpty(clockRankEntity.getClockDiggCnt())){
                    // Like and clock-day counts get the suffixes 个 and 天, so "7" becomes 7个 or 7天.
                    helper.setText(R.id.like_num_tv, clockRankEntity.getClockDiggCnt()+"个");
                }
                if(StringUtils2.isNotEmpty(clockRankEntity.getClockDayCnt())){
                    helper.setText(R.id.clock_num_tv, clockRankEntity.getClockDayCnt()+"天");
                }
                break;
            case 4:
                ClockSayEntity clockSayEntity = item.getClockSayEntity();

                if(StringUtils2.isNotEmpty(clockSayEntity.getContent())){
                    helper.setText(R.id.content_tv, clockSayEntity.getContent());
                }
                if(StringUtils2.isNotEmpty(clockSayEntity.getPersonName())){
                    helper.setText(R.id.author_tv, clockSayEntity.getPersonName());
                }
                if(StringUtils2.isNotEmpty(clockSayEntity.getPraiseCount())){
                    helper.setText(R.id.like_tv, clockSayEntity.getPraiseCount());
                }
                if(StringUtils2.isNotEmpty(clockSayEntity.getReplyCount())){
                    helper.setText(R.id.review_tv, clockSayEntity.getReplyCount());
                }
                if(StringUtils2.isNotEmpty(clockSayEntity.getTitle())){
                    helper.setText(R.id.title_tv, clockSayEntity.getTitle());
                }

                if(CollectionUtils.isNotEmpty(clockSayEntity.getImageList())){
                    // Only the first image of the list is shown. The next line hides pic_iv
                    // entirely when the list is empty.
                    ImageLoader2.load((ImageView) helper.getView(R.id.pic_iv), clockSayEntity.getImageList().get(0));
                }
                helper.setGone(R.id.pic_iv, CollectionUtils.isNotEmpty(clockSayEntity.getImageList()));
                // pic_iv is registered for child clicks so the host can react to taps on the
                // picture.
                helper.addOnClickListener(R.id.pic_iv);
                break;
        }
    }
}
