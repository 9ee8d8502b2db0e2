/*
 * checkWarn reads the warning switch, the start date and the cycle index from shared preferences.
 * It adds the cycle, in months, to the start date and returns true only when the resulting due
 * time is 0 to 30 whole days away. Any exception, such as an unparseable or empty date or an index
 * outside 0 to 3, is caught and gives false.
 */
package com.alvara.dt56.utils;

import android.content.Context;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utl_CheckJianDingDate {

    public static boolean checkWarn(Context context) {
        boolean bWarn = false;
        try {
            // The stored cycle index selects the months added: 0→6, 1→12, 2→24, 3→36.
            int[] m_nCycle = {6, 12, 24, 36};

            String jianDingWarning = Utl_SP.getObject(context, Utl_Common.jianDingWarn, "0");
            String jianDingData = Utl_SP.getObject(context, Utl_Common.jianDingData, "");
            int jianDingZouQi = Utl_SP.getObject(context, Utl_Common.jianDingZhouQi, 0);
            // Only the exact string "1" turns the check on; the default "0" or any other value
            // returns false.
            if (jianDingWarning.equals("1")) {
                int nZQ = jianDingZouQi;

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The date is parsed here inside the log call as well, so a bad date throws at
                // this line, before the parse below.
                Log.d("", "lxp,format:" + format.parse(jianDingData) + ",jianDingData:" + jianDingData);
                Date date = format.parse(jianDingData);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.MONTH, m_nCycle[nZQ]);//需要指定周期

                long nJianDin = calendar.getTime().getTime();//检定到期时间

                Date nowDate = new Date();
                long nNew = nowDate.getTime();//现在的时间

                // Java integer division truncates toward zero. A due time 30.9 days ahead gives 30
                // and warns. A due time 12 hours past gives -43,200,000 ms, then -12 hours, then
                // -12/24 = 0, so it still warns. At 31 days or more ahead, or one full day or more
                // past, it does not warn.
                long nCha = (nJianDin - nNew) / 1000 / 60 / 60 / 24;
                Log.d("", "lxp,nCha:" + nCha + ",nJianDin:" + nJianDin + ",nNew:" + nNew);
                if (nCha <= 30 && nCha >= 0) {
                    bWarn = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bWarn;
    }
}
