/*
 * Compares two date strings and says whether the first falls strictly before the second. Each
 * string gets its own pattern from its separator, "-" for yyyy-MM-dd and "/" for yyyy/MM/dd.
 */
package jeez.pms.calendarview;


import java.text.SimpleDateFormat;

public class StringUtil {
    public static int  compare_date(String start, String end) {
        SimpleDateFormat startFormat = null;
        SimpleDateFormat endFormat = null;
        if(start.contains("-") ){
            startFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        else{
            if(start.contains("/") ){
                startFormat = new SimpleDateFormat("yyyy/MM/dd");
            }
        }

        if(end.contains("-") ){
            endFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        else{
            if(end.contains("/") ){
                endFormat = new SimpleDateFormat("yyyy/MM/dd");
            }
        }
        // Returns 1 if start is strictly earlier and -1 if it is equal or later. With neither
        // separator the format stays null and the NullPointerException is caught, as are parse
        // errors, so the result is 0.
        try {
            if (startFormat.parse(start).before(endFormat.parse(end))){
                return 1;
            }else{
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


}
