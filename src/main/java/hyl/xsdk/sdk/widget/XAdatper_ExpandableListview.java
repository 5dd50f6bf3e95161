/*
 * ExpandableListView adapter over a group list and a map from each group to its children. Counts
 * and items are looked up through the map by group object. Row views are inflated once and reused,
 * with their holder stored as the view tag. Each binding updates the holder's positions, then
 * passes the holder to the listener, which fills in the views. Group and child ids are plain
 * positions, and hasStableIds is false.
 */
package hyl.xsdk.sdk.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

public class XAdatper_ExpandableListview<G, C> extends BaseExpandableListAdapter {

	/** group显示的view布局文件 */
	private int R_layout_group;
	/** children显示的view布局文件 */
	private int R_layout_children;

	/** group */
	private int[] groupItemView;
	/** children */
	private int[] childrenItemView;

	/** group数据 */
	private List<G> group;
	/** children数据 */
	private Map<G, List<C>> children;

	/** ExpandableListView的回调 */
	private XAdapterListener_ExpandableListView myAdapterListener;

	/**
	 * @param R_layout_group group的显示界面
	 * @param R_layout_children children的显示界面
	 * @param groupItemView group的成员ID,点击事件使用
	 * @param childrenItemView children的成员ID,点击事件使用
	 * @param group group的原始数据
	 * @param children 每个group对应的children数据
	 * @param myAdapterListener 自定义事件处理等
	 */
	public XAdatper_ExpandableListview(int R_layout_group, int R_layout_children, int[] groupItemView, int[] childrenItemView, List<G> group,
			Map<G, List<C>> children, XAdapterListener_ExpandableListView myAdapterListener) {
		super();
		this.R_layout_group = R_layout_group;
		this.R_layout_children = R_layout_children;
		this.groupItemView = groupItemView;
		this.childrenItemView = childrenItemView;
		this.group = group;
		this.children = children;
		this.myAdapterListener = myAdapterListener;
	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups missing from the map, or mapped to null, count as having no children, but the
		// group list itself must be non-null here. Because lookup is by group object, equal groups
		// share one child list.
		return (children == null || children.get(group.get(groupPosition)) == null) ? 0 : children.get(group.get(groupPosition)).size();
	}

	@Override
	public G getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public C getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this has no null checks. It expects the group to map to a list
		// long enough for childPosition.
		return children.get(group.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	 @Override
	 public boolean isChildSelectable(int groupPosition, int childPosition) {
	 return true;
	 }

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		XViewHolder_ExpandableListview_Group groupViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R_layout_group, parent, false);
				groupViewHolder = new XViewHolder_ExpandableListview_Group(convertView, groupItemView, myAdapterListener);
				convertView.setTag(groupViewHolder);
			} else {
				// A recycled view keeps the holder created for it, so the id array and listener
				// from the first inflation stay in use.
				groupViewHolder = (XViewHolder_ExpandableListview_Group) convertView.getTag();
			}
			groupViewHolder.groupPosition = groupPosition;
			// The listener must be non-null. It is called on every bind, after the position has
			// been stored on the holder.
			myAdapterListener.groupViewHolder(groupViewHolder, groupPosition, isExpanded);

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		XViewHolder_ExpandableListview_Children childrenViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R_layout_children, parent, false);
			childrenViewHolder = new XViewHolder_ExpandableListview_Children(convertView, childrenItemView, myAdapterListener);
			convertView.setTag(childrenViewHolder);
		} else {
			childrenViewHolder = (XViewHolder_ExpandableListview_Children) convertView.getTag();
		}
		childrenViewHolder.groupPosition = groupPosition;
		childrenViewHolder.childPosition = childPosition;
		myAdapterListener.childrenViewHolder(childrenViewHolder, groupPosition, childPosition, isLastChild);
		return convertView;
	}

}
