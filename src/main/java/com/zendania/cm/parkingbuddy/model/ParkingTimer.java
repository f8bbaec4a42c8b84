/*
 * Tracks a parking period in epoch milliseconds and reads System.currentTimeMillis on every call
 * to derive remaining or elapsed time, an hh:mm:ss label and a progress fraction. An end time of
 * -1 switches it to counting up from the start.
 */
package com.zendania.cm.parkingbuddy.model;

public class ParkingTimer {

    private long startTime = -1;
    private long endTime = -1;
    private boolean countUp = false;


    public void setPeriod(long startTime, long endTime){
        this.startTime = startTime;
        this.endTime = endTime;

        this.countUp = false;
        if(endTime == -1){
            this.countUp = true;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void reset(){
        this.startTime = -1;
        this.endTime = -1;
    }

    public long getTime(){
        return countUp ? System.currentTimeMillis() - startTime : endTime - System.currentTimeMillis();
    }

    public String getTimeAsText(){
        String res = null;
        if(hasExpired()){
            res = "00:00:00";
        } else {
            //ms to second
            long time = Math.round((double)getTime() / (double)1000);
            // Example: 3,725,400 ms rounds to 3725 s, which is 1 h with 125 s left, then 2 min and
            // 5 s, giving "01:02:05"; hours are not capped at two digits.
            int hours = (int)time / 3600;
            time = time % 3600;
            int minutes = (int)time / 60;
            int seconds = (int) time % 60;
            res = timeComponentToString(hours) + ":" + timeComponentToString(minutes) + ":" + timeComponentToString(seconds);
        }
        return res;
    }

    private String timeComponentToString(int val){
        return val < 10 ? "0" + val : String.valueOf(val);
    }

    public boolean isSet(){
        return startTime != -1;
    }

    public boolean hasExpired(){
        return !countUp && System.currentTimeMillis() >= endTime;
    }

    /**
     * Returns 0 when the timer is unset or counting up, and 1 once it has expired; otherwise a
     * start of 0, an end of 1000 and a current time of 250 give 0.25.
     */
    public float getEllapsedPercentage(){
        float res = 0;

        if(isSet()){
            if(!countUp) {
                res = 1;
                if (!hasExpired()) {
                    res = ((float) (System.currentTimeMillis() - startTime)) / ((float) (endTime - startTime));
                }
            }
        }

        return res;
    }
}
