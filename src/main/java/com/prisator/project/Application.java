/*
 * Sets up process-wide state in static fields when the app starts. It fills numbers with seven
 * zeros and reads the device id setting into phoneID, which the activities send with their
 * queries. It also stores today as a yyyyMMdd integer in date and makes sure the saved usernames
 * set contains the 添加用户 entry.
 */
package com.prisator.project;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Application extends android.app.Application {
    public static ArrayList<Integer> numbers;
    public static Long KMtime;
    public static String KMID;
    public static String phoneID;

    public static int date;
    public static String JWD = "0";
    public static String username;

    @Override
    public void onCreate() {
        super.onCreate();
        initdata();
        ContentResolver contentResolver = getContentResolver();
        phoneID = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID);
        date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));

        SharedPreferences sp = getSharedPreferences("user_prefs", Context.MODE_PRIVATE);


        // The set returned by getStringSet is copied before the add, because SharedPreferences
        // requires that set to stay unmodified. Since it is a set, repeated launches keep only one
        // 添加用户 entry.
        Set<String> usernamesSet = new HashSet<>(sp.getStringSet("usernames", new HashSet<>()));
        usernamesSet.add("添加用户");
        SharedPreferences.Editor editor = sp.edit();
        editor.putStringSet("usernames", usernamesSet);
        editor.apply();


    }
    public static void Show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }
    /**
     * Gives the same yyyyMMdd number as the date field, but computed at call time. Month and day
     * are padded to two digits, so month 3, day 5 ends in 0305.
     */
    public static int getDate(){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始，所以要加1
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String monthStr = month < 10 ? "0" + String.valueOf(month) : String.valueOf(month);
        String dayStr = day < 10 ? "0" + String.valueOf(day) : String.valueOf(day);

        String dateStr = String.valueOf(year) + monthStr + dayStr;

        return Integer.parseInt(dateStr);
    }

    private void initdata() {
        numbers = new ArrayList<>();

        // 添加7个整数到列表中
        for (int i = 0; i < 7; i++) {
            numbers.add(0);
        }
    }
}
