/*
 * Lays out route items in a fixed 3-column grid of 12 cells. Items from the arguments go into the
 * cell named by their own position, and every other cell holds a blank RouteItemEn. Two GridViews
 * show the same mapDatas through two adapters that differ only by their final boolean flag. Cell
 * sizes are worked out from the screen size so that four rows fill the space left between the
 * bars.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.RouteItemEn;
import com.jalvidor.base.ui.adapter.LearningMapAdapter;
import com.jalvidor.lib.util.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class LearningMapFragment extends BaseFragment {

	private GridView routeGrid;
	private GridView topRouteGrid;
	private ArrayList<RouteItemEn> datas = new ArrayList<RouteItemEn>(12);
	/**
	 * Holds exactly 12 cells once fillBlanks has run, indexed by grid position; it stays empty
	 * when no arguments were set.
	 */
	private ArrayList<RouteItemEn> mapDatas = new ArrayList<RouteItemEn>(12);
	private LearningMapAdapter adapter;
	private LearningMapAdapter topAdapter;

	public static LearningMapFragment newInstance(List<RouteItemEn> datas) {
		LearningMapFragment fragment = new LearningMapFragment();
		Bundle args = new Bundle();
		// The caller must pass an ArrayList; any other List implementation fails this cast with a
		// ClassCastException.
		args.putParcelableArrayList("data_list", (ArrayList<RouteItemEn>) datas);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = this.getArguments();
		if (args != null) {
			this.datas = args.getParcelableArrayList("data_list");
			fillBlanks();
		}
	}
	
	private void fillBlanks(){
		// Pre-filling all 12 slots lets the set calls below address any position without an index
		// error.
		for (int i = 0; i < 12; i++) {
			mapDatas.add(new RouteItemEn());
		}
		if(datas.size()>0){
			for (int i = 0; i < datas.size(); i++) {
				RouteItemEn routeItemEn = datas.get(i);
				int position = routeItemEn.getPosition();
				// Positions outside 0 to 11 are dropped; two items with the same position leave
				// the later one in that cell.
				if(position>=0&&position<=11){
					mapDatas.set(position, routeItemEn);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_learn_map, null);
		initViews(parentView);
		return parentView;
	}
	
	private void initViews(View view) {
        int screenWidth = EnvironmentUtils.getScreenWidth();
        // For example, a 1080-pixel-wide screen gives cells 360 pixels wide.
        int cellWidth = screenWidth / 3;
        int screenHeight = EnvironmentUtils.getScreenHeight();
        int statusHeight = EnvironmentUtils.getStatusBarHeight();
        int bottomTabHeight = EnvironmentUtils.dip2px(30);
        int supportBarHeight = EnvironmentUtils.dip2px(80 + 50);
        // Worked example: a 1920-pixel screen with a 72-pixel status bar, where dip2px gives 390
        // and 90, yields (1920 - 390 - 72 - 90) / 4 = 342.
        int cellHeight = (screenHeight - supportBarHeight - statusHeight - bottomTabHeight) / 4;

        routeGrid = (GridView) view.findViewById(R.id.gd_route);
        topRouteGrid = (GridView) view.findViewById(R.id.gd_route_top);
        routeGrid.setNumColumns(3);
        topRouteGrid.setNumColumns(3);
        // Both adapters share mapDatas, so a change to that list affects both grids.
        adapter = new LearningMapAdapter(getActivity(), mapDatas, cellWidth, cellHeight, false);
        routeGrid.setAdapter(adapter);
        topAdapter = new LearningMapAdapter(getActivity(), mapDatas, cellWidth, cellHeight, true);
        topRouteGrid.setAdapter(topAdapter);
    }

}
