/*
 * Feeds a list widget with team names and marks one team as selected with a checked checkbox
 * image. The selection is held as an entity and set by group id through setSelectedTeam. getView
 * compares each row's group id with the selection when drawing.
 */
package com.welnera.herbalife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.model.CustomerTeamEntity;

import java.util.ArrayList;
import java.util.List;

public class TeamListAdapter extends BaseAdapter {

    class ViewHolder {
        TextView cTeamName;
        ImageView cSelect;
    }

    private List<CustomerTeamEntity> team;
    private Context context;
    private CustomerTeamEntity selectTeam;

    public TeamListAdapter(Context context) {
        team = new ArrayList<>();
        this.context = context;
    }

    public TeamListAdapter(Context context, List<CustomerTeamEntity> list) {
        this.team = list;
        this.context = context;
    }

    public CustomerTeamEntity getSelectedTeam() { return this.selectTeam; }

    /**
     * Scans the whole list and keeps the last team whose group id matches. With no match or an
     * empty list, the earlier selection stays. Nothing is redrawn here, so the caller must call
     * notifyDataSetChanged.
     */
    public void setSelectedTeam(int id) {
        if(team != null && team.size() != 0) {
            for(CustomerTeamEntity customerTeamEntity : team) {
                if(customerTeamEntity.getGroupid() == id) {
                    selectTeam = customerTeamEntity;
                }
            }
        }
    }


    @Override
    public int getCount() {
        return team.size();
    }

    @Override
    public Object getItem(int i) {
        return team.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        if (view == null) {
            // Rows are inflated without a parent and reused through the ViewHolder kept in the
            // view's tag.
            view = LayoutInflater.from(context).inflate(R.layout.item_select_team, null);
            holder = new ViewHolder();
            holder.cTeamName = (TextView) view.findViewById(R.id.item_select_team_name);
            holder.cSelect = (ImageView) view.findViewById(R.id.item_select_team_checked);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        CustomerTeamEntity data = (CustomerTeamEntity) getItem(i);
        holder.cTeamName.setText(data.getGroupname());

        // Every branch sets the image, so a reused row never keeps the previous row's check mark.
        if(selectTeam != null) {
            if(selectTeam.getGroupid() == data.getGroupid()) {
                holder.cSelect.setImageResource(R.drawable.checkbox_list_checked);
            } else {
                holder.cSelect.setImageResource(R.drawable.checkbox_list_unchecked);
            }
        } else {
            holder.cSelect.setImageResource(R.drawable.checkbox_list_unchecked);
        }

        return view;
    }
}
