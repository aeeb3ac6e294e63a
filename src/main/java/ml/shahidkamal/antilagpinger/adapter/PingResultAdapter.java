/*
 * RecyclerView adapter that shows one row per PingResult in the given list, using the same
 * ping_text format as the notification. Rows with latency above 100 are red, others gray.
 */
package ml.shahidkamal.antilagpinger.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import ml.shahidkamal.antilagpinger.R;
import ml.shahidkamal.antilagpinger.ping.PingResult;

public class PingResultAdapter extends RecyclerView.Adapter<PingResultAdapter.PingResultViewHolder> {

    Context context;
    List<PingResult> items;
    private final Resources resources;

    public PingResultAdapter(Context context,List<PingResult> items) {
        this.context = context;
        this.items = items;
        resources = context.getResources();
    }

    @Override
    public PingResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.item_ping_result, parent, false);
        PingResultViewHolder viewHolder = new PingResultViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PingResultViewHolder holder, int position) {
        PingResult pr = items.get(position);
        // The latency string is parsed as a float: "123.4" gives red, "0" or "45" gives gray.
        if (Float.valueOf(pr.latency)>100)
            holder.label.setTextColor(Color.RED);
        else
            holder.label.setTextColor(Color.GRAY);

        // The timestamp is taken at bind time, so it changes whenever the row is rebound.
        Date date = new Date();
        String dateStr = DateFormat.getTimeInstance().format(date);

        // The zero-based position fills the count slot that PingerService fills with pingCount.
        holder.label.setText(resources.getString(R.string.ping_text,dateStr,position, pr.latency));
    }

    class PingResultViewHolder extends RecyclerView.ViewHolder{
        TextView label;

        public PingResultViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder so binding does no view searches.
            label = itemView.findViewById(R.id.tv_ping_result);
        }
    }
}
