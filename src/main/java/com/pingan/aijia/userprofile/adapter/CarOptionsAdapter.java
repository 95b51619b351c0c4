/*
 * Turns car data into a flat list that mixes letter header rows with entry rows, drawn with two
 * layouts. convertToCarItem sorts the response list by the letter field chosen through setType and
 * inserts a header CarItem with a null imgName whenever that letter changes. The array overload
 * groups "text|image" strings by the image name's first character. getViewType reads an empty
 * image name as a header, and convert looks up a drawable by the lowercased image name. setType
 * must precede conversion, since both sorting and grouping read mType.
 */
package com.pingan.aijia.userprofile.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.pingan.aijia.R;
import com.pingan.aijia.http.response.CarOptionsResponse;
import com.pingan.aijia.utils.Logger;
import com.pingan.aijia.view.recyclerview.MultiItemAdapter;
import com.pingan.aijia.view.recyclerview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车辆列表支持多类型
 */
public class CarOptionsAdapter extends MultiItemAdapter<CarOptionsAdapter.CarItem> {

	public static final int VIEW_TYPE_HEADER = 1;
	public static final int VIEW_TYPE_NORMAL = 2;
	private Context mContext;
	private String mCurrentLetter = "A";
	/**
	 * A value of 1 groups by bfirstletter and 2 by firstletter. Any other value leaves every
	 * letter empty, which equals the initial currentLetter, so no header is produced and the
	 * comparator returns 0.
	 */
	private int mType = 1;

	public CarOptionsAdapter(Context context, List<CarItem> carItems) {
		super(context, carItems);
		mContext = context;
	}

	public void setType(int type) {
		this.mType = type;
	}

	@Override
	protected int getViewType(int position) {
		CarItem item = mDatas.get(position);
		// TextUtils.isEmpty treats the null imgName of a header as empty, and an entry with an
		// empty image name would also be drawn as a header.
		return TextUtils.isEmpty(item.imgName) ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
	}

	@Override
	protected int getLayoutId(int viewType) {

		int layoutId;
		switch (viewType) {
		case VIEW_TYPE_HEADER:
			layoutId = R.layout.item_driver_car_option_header;
			break;
		default:
			layoutId = R.layout.item_driver_car_option_normal;
		}
		return layoutId;
	}

	@Override
	protected void convert(ViewHolder holder, CarItem carItem, int viewType) {
		holder.setText(R.id.tv_content, carItem.text);
		if (carItem.imgName != null) {
			int id = getId(carItem);
			holder.setImageResource(R.id.iv_car_brand, id);
		}
	}


	private int getId(CarItem carItem) {
		String name = carItem.imgName.toLowerCase();

		// getIdentifier returns 0 when the app package has no drawable of that name.
		return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());

	}

	public static class CarItem implements Serializable {

		/**
		 * 分组标题或者车辆名称
		 */
		public String text;
		/**
		 * 车标图片名称
		 */
		public String imgName;

		public CarItem(String text, String imgName) {
			this.text = text;
			this.imgName = imgName;
		}

	}

	public List<CarItem> convertToCarItem(List<CarOptionsResponse.CarInfo> carInfos) {

		Logger.e(TAG, "convertToCarItem carInfos sz : " + carInfos.size());

		List<CarItem> carItems = new ArrayList<>();
		sortByFirstLetter(carInfos);
		String currentLetter = "";
		for (CarOptionsResponse.CarInfo carInfo : carInfos) {
			String firstLetter = "";
			if (mType == 1) {
				firstLetter = carInfo.bfirstletter;
			} else if (mType == 2) {
				firstLetter = carInfo.firstletter;
			}
			// Sorted letters A, A, B produce: header A, car 1, car 2, header B, car 3.
			if (!firstLetter.equals(currentLetter)) {
				carItems.add(new CarItem(firstLetter, null));
				carItems.add(new CarItem(carInfo.name, carInfo.img));
				currentLetter = firstLetter;
			} else {
				carItems.add(new CarItem(carInfo.name, carInfo.img));
			}
		}
		Logger.e(TAG, "convertToCarItem carItems sz : " + carItems.size());

		return carItems;
	}

	public List<CarItem> convertToCarItem(String[] carsArr) {
		List<CarItem> carItems = new ArrayList<>();
		String currentLetter = "";
		for (String car : carsArr) {
			// Each string needs at least one '|'; otherwise reading infos[1] throws
			// ArrayIndexOutOfBoundsException. The part before the bar becomes the text and the
			// part after becomes the image name.
			String[] infos = car.split("\\|");
			// The header letter comes from the image name, not the display text. The array is not
			// sorted here, so a letter spread over non-adjacent entries gets more than one header.
			String title = infos[1].charAt(0) + "";
			if (!title.equals(currentLetter)) {
				carItems.add(new CarItem(title, null));
				carItems.add(new CarItem(infos[0], infos[1]));
				currentLetter = title;
			} else {
				carItems.add(new CarItem(infos[0], infos[1]));
			}
			Logger.e(TAG, "车牌 : " + infos[0] + "  图片名 : " + infos[1]);
		}
		return carItems;
	}

	/**
	 * 根据首字母对车辆列表进行排序
	 */
	private void sortByFirstLetter(List<CarOptionsResponse.CarInfo> carInfos) {

		// Lists with fewer than two elements are already in order.
		if (carInfos == null || carInfos.size() == 0 || carInfos.size() == 1) {
			return;
		}

		// Collections.sort is stable, so cars sharing a letter keep their response order.
		// String.compareTo is case-sensitive, placing every uppercase letter before any lowercase
		// one.
		Collections.sort(carInfos, new Comparator<CarOptionsResponse.CarInfo>() {
			@Override
			public int compare(CarOptionsResponse.CarInfo lhs, CarOptionsResponse.CarInfo rhs) {
				if (mType == 1) {
					return lhs.bfirstletter.compareTo(rhs.bfirstletter);
				} else if (mType == 2){
					return lhs.firstletter.compareTo(rhs.firstletter);
				}

				return 0;
			}
		});

	}
}
