/*
 * Shows a swipeable gallery of artworks from a JSON reply passed in the Intent extras. It starts
 * at the page given by Position and keeps three text views in step with the current page. The
 * extra type picks the field names: Arttrip entries use name, author, price, address, intro and
 * imgurl, and any other type uses the same names prefixed with art. onCreate and onPageSelected
 * fill the texts from the inherited list, and ImagePagerAdapter loads each page's picture with a
 * spinner that hides when loading ends.
 */
package mobile.songzh.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.DragImageView;

/*
 * 艺术满宋庄  艺术展览视图
 */
public class TravesImagePager extends NetworkAvailable {
 
    private DisplayImageOptions options;
 
    private Bundle bundle;
 
    private ViewPager pager;// 选择图片切换
    /**
     * Index of the page shown first, or 0 when the extras have no Position.
     */
    int pagerPosition = 0;// 初始图片位置
    TextView textview1, textview2, textview3;
 
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sz_image_pager);
 
        // The extras supply result (the JSON reply), Position and type. type is read again in
        // onPageSelected and instantiateItem, so it must be present whenever the list is shown.
        bundle = getIntent().getExtras();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc().build();
 
        textview1 = (TextView) findViewById(R.id.textview_arttrippic_01);
        textview2 = (TextView) findViewById(R.id.textview_arttrippic_02);
        textview3 = (TextView) findViewById(R.id.textview_arttrippic_03);
        pager = (ViewPager) findViewById(R.id.pager);
 
        if (bundle != null) {
            String result = bundle.getString("result");
            pagerPosition = bundle.getInt("Position", 0);
            MessageConverter converter = new JsonMessageConverter();
            if (converter.convertStringToMap(result) != null) {
                // Pages and texts are set up only when the reply parses and its statusCode is 0.
                // Otherwise the pager gets no adapter.
                if((Integer)converter.convertStringToMap(result)
                        .get("statusCode") == 0){
                	// 艺术展览区分类型
                	if(bundle.getString("type").equals("Arttrip")){
                		
                		// 取到图片列表
                        list = (ArrayList<Map<String, Object>>) converter
                                .convertStringToMap(result).get("artList");
                        // An empty artList leaves the pager without an adapter and the texts
                        // unset. Position must be a valid index into a non-empty list.
                        if (list.size() != 0) {
                            // 设置图片切换
                            pager.setAdapter(new ImagePagerAdapter(list));
                            // 设置初始值
                            pager.setCurrentItem(pagerPosition);
                            textview1.setText(list.get(pagerPosition).get("name").toString());
                            // String concatenation turns a missing author, price or address into
                            // the text null. name and intro are read with toString and must be
                            // present.
                            textview2.setText("作者："+list.get(pagerPosition).get("author")+
                            		"\n估价："+list.get(pagerPosition).get("price")+
                            		"\n展出位置："+list.get(pagerPosition).get("address"));
                            textview3.setText(list.get(pagerPosition).get("intro").toString());
                        }
                	}else{
                		// 取到图片列表
                        list = (ArrayList<Map<String, Object>>) converter
                                .convertStringToMap(result).get("artList");
                        if (list.size() != 0) {
                            // 设置图片切换
                            pager.setAdapter(new ImagePagerAdapter(list));
                            // 设置初始值
                            pager.setCurrentItem(pagerPosition);
                            textview1.setText(list.get(pagerPosition).get("artname").toString());
                            textview2.setText("作者："+list.get(pagerPosition).get("artauthor")+
                            		"\n估价："+list.get(pagerPosition).get("artprice")+
                            		"\n展出位置："+list.get(pagerPosition).get("artaddress"));
                            textview3.setText(list.get(pagerPosition).get("artintro").toString());
                        }
                	}
                }
            }
        }
 
        // Each newly selected page refills the three texts from the same list entry, using the
        // field names chosen by type as in onCreate.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
 
            @Override
            public void onPageSelected(int position) {
            	if(bundle.getString("type").equals("Arttrip")){
                    textview1.setText(list.get(position).get("name").toString());
                    textview2.setText("作者："+list.get(position).get("author")+
                    		"\n估价："+list.get(position).get("price")+
                    		"\n展出位置："+list.get(position).get("address"));
                    textview3.setText(list.get(position).get("intro").toString());
        		}else{
                    textview1.setText(list.get(position).get("artname").toString());
                    textview2.setText("作者："+list.get(position).get("artauthor")+
                    		"\n估价："+list.get(position).get("artprice")+
                    		"\n展出位置："+list.get(position).get("artaddress"));
                    textview3.setText(list.get(position).get("artintro").toString());
        		}
            }
 
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
 
            }
 
            @Override
            public void onPageScrollStateChanged(int arg0) {
 
            }
        });
    }
 
    // 图片切换适配器
    private class ImagePagerAdapter extends PagerAdapter {
 
        private LayoutInflater inflater;
        private ArrayList<Map<String, Object>> list;
 
        /**
         * Shares the activity's list reference. getCount is its size, so each entry becomes one
         * page.
         */
        ImagePagerAdapter(ArrayList<Map<String, Object>> list) {
            this.list = list;
            inflater = getLayoutInflater();
        }
 
        /**
         * instantiateItem returns the page layout itself, so the object removed here is that view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
 
        @Override
        public void finishUpdate(View container) {
        }
 
        @Override
        public int getCount() {
            return list.size();
        }
 
        @Override
        public Object instantiateItem(View view, int position) {
            // Each page inflates pager_image_item. Its loading spinner and DragImageView are kept
            // as finals for the load listener below.
            FrameLayout imageLayout = (FrameLayout) inflater.inflate(
                    R.layout.pager_image_item, null);
            final ProgressBar spinner = (ProgressBar) imageLayout
                    .findViewById(R.id.loading);
            final DragImageView imageView = (DragImageView) imageLayout
                    .findViewById(R.id.image);
            
            // The url keeps a fixed string unless the entry has the image field for its type, so
            // the loader is called for every page.
            String url = "xxx";
            if(bundle.getString("type").equals("Arttrip")){
            	if(list.get(position).get("imgurl") !=null){
            		url = list.get(position).get("imgurl").toString();
            	}
            }else{
            	if(list.get(position).get("artimgurl") !=null){
            		url = list.get(position).get("artimgurl").toString();
            	}
            }
            
            // The spinner shows while loading and hides on completion or failure. A failed load
            // swaps in bg_pic_loading_x, and a cancelled load leaves the spinner as it is.
            imageLoader.displayImage(url, imageView, options,
                    new ImageLoadingListener() {
 
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            spinner.setVisibility(View.VISIBLE);
                        }
 
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            spinner.setVisibility(View.GONE);
                            imageView.setImageResource(R.drawable.bg_pic_loading_x);
                        }
 
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            spinner.setVisibility(View.GONE);
                        }
 
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
            ((ViewPager) view).addView(imageLayout, 0);
            // The page is added to the pager at index 0 and returned as its own key, which
            // isViewFromObject then matches by equality.
            return imageLayout;
        }
 
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
 
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
 
        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it is given.
            return null;
        }
 
        @Override
        public void startUpdate(View container) {
        }
    }
 
    @Override
    protected void onStop() {
        // Stops the image loader's tasks when the gallery leaves the screen.
        imageLoader.stop();
        super.onStop();
    }
 
}
