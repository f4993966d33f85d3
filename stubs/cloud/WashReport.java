/*
 * Stand-in of the app's cloud: the floor washer's wash report (not part of the app's build).
 * Written from ControlApi's washReport calls and the beans they read (WashingWeekBean,
 * WashingRankBean). Each use that the app reports (/app/washReport: its minutes, useTime, and the
 * washer's sn) counts for the signed-in account on the day it comes in, kept in memory. The
 * statistics pages read a week back (week 0 this week, -1 the one before, and so on, from Monday):
 * one washer's minutes each day, its total and daily averages, and the accounts ranked by their
 * minutes that week.
 */
package cloud;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class WashReport {
    /** each reported use: account, sn, day, minutes */
    private static final List<Object[]> USES = new CopyOnWriteArrayList<>();

    private WashReport() {
    }

    static void register(CloudServer cloud) {
        cloud.on("/app/washReport", call -> {
            USES.add(new Object[]{call.account(), serial(call.require("sn")), LocalDate.now(), Integer.parseInt(call.require("useTime"))});
            return null;
        });
        cloud.on("/app/washReport/weekData", call -> {
            LocalDate monday = monday(call);
            String account = call.account();
            String sn = serial(call.require("sn"));
            List<String> dates = new ArrayList<>();
            List<Integer> minutes = new ArrayList<>();
            int uses = 0;
            int total = 0;
            for (int d = 0; d < 7; d++) {
                LocalDate day = monday.plusDays(d);
                int sum = 0;
                for (Object[] use : USES) {
                    if (use[0].equals(account) && use[1].equals(sn) && use[2].equals(day)) {
                        sum += (Integer) use[3];
                        uses++;
                    }
                }
                dates.add(day.toString());
                minutes.add(sum);
                total += sum;
            }
            return Map.of("dateList", dates, "timeList", minutes, "totalUseTime", total, "dayTimeAvg", total / 7, "dayCountAvg", uses / 7);
        });
        cloud.on("/app/washReport/rank", call -> {
            LocalDate monday = monday(call);
            Map<String, Integer> scores = new HashMap<>();
            for (Object[] use : USES) {
                LocalDate day = (LocalDate) use[2];
                if (!day.isBefore(monday) && day.isBefore(monday.plusDays(7))) scores.merge((String) use[0], (Integer) use[3], Integer::sum);
            }
            List<String> ranked = new ArrayList<>(scores.keySet());
            ranked.sort((a, b) -> scores.get(b) - scores.get(a));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = 0; i < ranked.size(); i++) rows.add(Map.of("account", ranked.get(i), "rank", i + 1, "score", scores.get(ranked.get(i))));
            return Map.of("startTime", monday.toString(), "endTime", monday.plusDays(6).toString(), "rankData", rows,
                    "myRank", ranked.indexOf(call.account()) + 1);
        });
    }

    /** The Monday of the week asked for: week 0 is this week, -1 the one before. */
    private static LocalDate monday(CloudServer.Call call) throws CloudServer.Refused {
        String week = call.param("week");
        return LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(week == null ? 0 : Integer.parseInt(week));
    }

    private static String serial(String sn) {
        return sn.replace(":", "").toUpperCase();
    }
}
