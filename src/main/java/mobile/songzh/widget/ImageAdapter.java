/*
 * Feeds one page of a list of maps to a grid, where each cell shows the entry's "ItemImage"
 * integer as an image resource and its "ItemText" as the caption. Callers set the public pageIndex
 * and displayCount to choose the page, and getCount and getView both offset into the list by
 * pageIndex*displayCount.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Map;

import mobile.songzh.view.R;

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Map<String, Object>> attentionList;
	public int pageIndex = 0;
	public int displayCount = 16;  //每页显示个数
	
	 private int selectedPosition = -1;

	public ImageAdapter(Context c, ArrayList<Map<String, Object>> list) {
		context = c;
		attentionList = list;
	}
	/**
	 * Counts the cells left on the current page, capped at displayCount; with 40 entries, 16 per
	 * page and pageIndex 2, 40-32=8 cells show.
	 */
	@Override
	public int getCount() {
		/*
		 * 当前页显示图片的个数
		 * pageIndex*displayCount之前代表前面已经用过的！
		 */
		return attentionList.size() - displayCount*pageIndex < displayCount ? attentionList.size() - displayCount*pageIndex : displayCount;
	}
	@Override
	public Object getItem(int position) {
		return position;	
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its children are looked up once per new view; recycled views
		// reuse the holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.itemImage);
			holder.tv = (TextView) convertView.findViewById(R.id.itemText);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position is relative to the page, so page 1, position 3 reads entry 19; the casts expect
		// an Integer and a String under these keys.
		holder.iv.setImageResource((Integer) attentionList.get(pageIndex*displayCount+position).get("ItemImage"));
		holder.tv.setText((String)attentionList.get(pageIndex*displayCount+position).get("ItemText"));
		
		return convertView;
	}
	
	/**
	 * The index is used as given, without the page offset that getView adds.
	 */
	public Integer getcheckedImageIDPostion(int theindex) {
		return (Integer) attentionList.get(theindex).get("ItemImage");
	}

	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

}
