/*
 * Renders session rows from a list of session value objects, each showing the session name and an
 * icon picked by whether that name contains Morning, Afternoon or Evening. The plain icon is used
 * when the session's slot list is non-empty and the _unselected icon when it is empty. The super
 * constructor gets no items, so the count and row contents come from these overrides and the
 * session list, not from ArrayAdapter's own storage.
 */
package com.fentadex.nutrifi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentadex.muraliadari.R;
import com.fentadex.nutrifi.vo.AppointmentSlotSessionsVO;

import java.util.List;

public class AdapterSessions extends ArrayAdapter<String> {
    private int resource;
    private Context context;
    List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOs;

    public AdapterSessions(Context context, int resource, List<AppointmentSlotSessionsVO> appointmentSlotSessionsVOs) {
        super(context, resource);
        this.resource = resource;
        this.context = context;
        this.appointmentSlotSessionsVOs = appointmentSlotSessionsVOs;
    }

    @Override
    public int getCount() {
        // The count is fixed at three whatever the list size, so the list must hold at least three
        // sessions or getView throws IndexOutOfBoundsException.
        return 3;
    }

    @Override
    public String getItem(int position) {
        // Every position returns null; callers must read sessions from their own list.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row_view = convertView;
        listHolder holder = null;

        // New rows are inflated from the layout id given to the constructor, which must contain
        // session_image and session_text.
        if (row_view == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row_view = vi.inflate(resource, parent, false);

            holder = new listHolder();
            holder.session_image = (ImageView) row_view.findViewById(R.id.session_image);
            holder.session_text = (TextView) row_view.findViewById(R.id.session_text);

            row_view.setTag(holder);
        } else {
            holder = (listHolder) row_view.getTag();
        }
        holder.session_text.setText(appointmentSlotSessionsVOs.get(position).getSession());
        // Matching is case-sensitive and tried in this order, so a name containing both Morning
        // and Evening gets a morning icon.
        if (appointmentSlotSessionsVOs.get(position).getSession().contains("Morning")) {
            if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                holder.session_image.setImageResource(R.drawable.morning);
            } else {
                holder.session_image.setImageResource(R.drawable.morning_unselected);
            }
        } else if (appointmentSlotSessionsVOs.get(position).getSession().contains("Afternoon")) {
            if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                holder.session_image.setImageResource(R.drawable.afternoon);
            } else {
                holder.session_image.setImageResource(R.drawable.afternoon_unselected);
            }
        } else if (appointmentSlotSessionsVOs.get(position).getSession().contains("Evening")) {
            if (appointmentSlotSessionsVOs.get(position).getSlotsVOList().size() > 0) {
                holder.session_image.setImageResource(R.drawable.evening);
            } else {
                holder.session_image.setImageResource(R.drawable.evening_unselected);
            }
        }
        return row_view;
    }

    static class listHolder {
        ImageView session_image;
        TextView session_text;
    }
}
