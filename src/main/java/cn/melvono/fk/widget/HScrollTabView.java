/*
 * Horizontal tab strip. It inflates a layout whose tab container and GridView are both sized to
 * columnWidth times the tab count, so the grid lays all tabs out in one row. setAdapter must run
 * before any click or getSelectedPosition call, since both go through the adapter it stores. A
 * click goes to the external listener first; then the adapter records the new selection, runs its
 * tab-selected hook and redraws.
 */
package cn.melvono.fk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorrivan.qcw.siji.R;

import cn.melvono.fk.LayoutIds;
import cn.melvono.fk.ViewIds;

/**
 * 水平滚动页签控件
 * 
 */
public class HScrollTabView extends RelativeLayout 
								implements AdapterView.OnItemClickListener {
	/**
	 * Width of one tab in pixels, from the columnWidth attribute; it stays 0 with the one-argument
	 * constructor.
	 */
	private float columnWidth = 0;
	private AdapterView.OnItemClickListener itemClickListener;
	private GridView gridView;
	private TabAdapter adapter;
	private View contentView;
	
	public HScrollTabView(Context context) {
		super(context);
		initView(context);
	}
	
	public HScrollTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MelWidget);
		columnWidth = array.getDimension(R.styleable.MelWidget_columnWidth, columnWidth);
		array.recycle();
		initView(context);
	}
	
	private void initView(Context context) {
		// Inflated with no parent, so the root's own layout size attributes are not applied;
		// addView gives it this RelativeLayout's default params.
		contentView = LayoutInflater.from(context).inflate(LayoutIds.HSCROLL_TAB, null);
		addView(contentView);
	}

	public final TabAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置Tab点击事件
	 * @param listener
	 */
	public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * 设置适配器
	 * @param adapter
	 */
	public final void setAdapter(TabAdapter adapter) {
		this.adapter = adapter;
		int size =  this.adapter.getItems().size();
		// The cast applies to columnWidth before the multiply: 80.6px and 5 tabs give 80 * 5 =
		// 400, not 403.
		int width = (int) columnWidth * size;
		LinearLayout layout = (LinearLayout) contentView.findViewById(ViewIds.TAB_CONTAINER);
		layout.setLayoutParams(new FrameLayout.LayoutParams(width, 
				LayoutParams.WRAP_CONTENT));
		gridView = (GridView) contentView.findViewById(ViewIds.TAB_GRID);
		// One column per tab keeps every tab on a single row inside the fixed width.
		gridView.setNumColumns(size);
		gridView.setLayoutParams(new LinearLayout.LayoutParams(width, 
				LayoutParams.WRAP_CONTENT));
		gridView.setAdapter(this.adapter);
		gridView.setOnItemClickListener(this);
	}
	
	/**
	 * 获取选中的位置
	 * @return
	 */
	public final int getSelectedPosition() {
		return adapter.getSelectedPosition();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The listener runs before the selection below changes, so inside it getSelectedPosition
		// still returns the previous tab.
		if(itemClickListener != null) {
			itemClickListener.onItemClick(parent, view, position, id);	// 触发接口事件处理逻辑
		}
		// 标识选中状态
		adapter.setSelectedPosition(position);
		adapter.onTabSelected();
		// Redraw so the item views pick up the new selected position.
		adapter.notifyDataSetChanged();
	}
}
