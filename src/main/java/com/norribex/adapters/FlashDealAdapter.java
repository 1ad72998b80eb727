/*
 * Shows flash deals, each with a deal image, a tag image and a live countdown. Every bind turns
 * draft.getSender into remaining seconds through AppUtils.getTimeDifference and calls
 * startCountdown. startCountdown keeps the row's CountDownTimer as a tag on its timer view and
 * cancels the previous one there, because views are recycled. A container tap passes
 * draft.getRecipient and "0" to the subclass through onDealClick.
 */
package com.norribex.adapters;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norribex.R;
import com.norribex.Utility.AppUtils;
import com.norribex.models.Draft;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public abstract class FlashDealAdapter extends RecyclerView.Adapter<FlashDealAdapter.FlashDealViewHolder> {

    private Context context;
    private ArrayList<Draft> items;

    public FlashDealAdapter(Context context,ArrayList<Draft> items){
        this.context=context;
        this.items=items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FlashDealViewHolder holder, int position) {
        final Draft draft=items.get(position);

        Picasso.get().load(draft.getBody()).into(holder.dealImage);
        Picasso.get().load(R.drawable.tag_bg_png).into(holder.flashImage);
        // The result must have at least three colon-separated numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException, and non-numeric parts make Integer.parseInt throw
        // NumberFormatException.
        String time=AppUtils.getTimeDifference(draft.getSender());
        // remaining time "HH:mm:ss" converted to seconds
        int inseconds=Integer.parseInt(time.split(":")[0])*60*60 + Integer.parseInt(time.split(":")[1])*60 + Integer.parseInt(time.split(":")[2]);
        // Example: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds.
        startCountdown(inseconds,holder.timerView);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flash deal passes "0" as isCoupon.
                onDealClick(draft.getRecipient(),"0");
            }
        });
    }

    public abstract void onDealClick(String slug,String isCoupon);

    @Override
    public FlashDealViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_flashdeals, parent, false);
        return new FlashDealViewHolder(view);
    }

    public class FlashDealViewHolder extends RecyclerView.ViewHolder{
        private FrameLayout container;
        private TextView timerView,cashMegaView;
        private ImageView dealImage,flashImage;
        public FlashDealViewHolder(View view){
            super(view);
            container=view.findViewById(R.id.flflashdeal);
            timerView=view.findViewById(R.id.tvtimer);
            cashMegaView=view.findViewById(R.id.tvCashMega);
            dealImage=view.findViewById(R.id.ivFlashDeal);
            flashImage=view.findViewById(R.id.ivflashimage);
        }
    }
    /**
     * Replaces whatever countdown the view was running with a new one of the given length.
     */
    public void startCountdown(int seconds,final TextView timerView){
        // The timer is stored under the key R.id.tvtimer. Without cancelling it, a recycled view
        // would be updated by both the old deal's timer and the new one.
        Object old=timerView.getTag(R.id.tvtimer);
        if(old instanceof CountDownTimer){
            ((CountDownTimer)old).cancel();
        }
        // Runs for one second more than the count, ticking each second. seconds*1000 is int
        // arithmetic, so it stays in range only up to 2,147,482 seconds.
        CountDownTimer timer=new CountDownTimer(seconds*1000+1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Example: 3723000 ms gives 3723 s, hours 1, tempMint 123, minutes 2, seconds 3,
                // shown as "01:02:03". Hours are not capped, so 100 hours prints "100".
                int seconds = (int) (millisUntilFinished / 1000);
                int hours = seconds / (60 * 60);
                int tempMint = (seconds - (hours * 60 * 60));
                int minutes = tempMint / 60;
                seconds = tempMint - (minutes * 60);
                String sh=String.format("%02d", hours);
                String sm=String.format("%02d", minutes);
                String ss=String.format("%02d", seconds);
                timerView.setText(sh + ":" + sm +":"+ss);
            }

            public void onFinish() {
                // Once the time runs out, the digits are replaced by this label.
                timerView.setText("Completed");
            }
        };
        timerView.setTag(R.id.tvtimer,timer);
        timer.start();
    }
}
