/*
 * Lists today's bets for this device in a four-column grid, one cell per number with its summed
 * amount, and shows the overall total and that total divided by 49. loaddata fetches today's rows
 * through tongjiphp, merges and sorts them into betList, and stores the whole part of the total in
 * moneyZong. The clear button deletes today's rows on the server and reloads. The input dialog
 * reads betList and moneyZong to list how far each number's amount goes over an entered cap, and
 * it can copy and share that text. Because the dialog reads whatever the last load left, it
 * reflects data only after a query has returned.
 */
package com.prisator.project.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.prisator.project.Adapter.BetRecordAdapter;
import com.prisator.project.Application;
import com.prisator.project.Model.BetRecord;
import com.prisator.project.R;
import com.prisator.project.tongjiphp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TongJiTemaActivity extends AppCompatActivity {
    private Button txtqingkong;
    private Toolbar tb_title_bar;
    private TextView tv_money_tip;
    private Button butpaixu;
    private Button butpaodan;
    /**
     * Whole part of the last loaded total; the dialog divides it by 49 for its hint and its
     * default cap.
     */
    private int moneyZong = 0;
    private GridView gv_statistics;
    /**
     * Starts false so that onWindowFocusChanged reloads data once, on the first focus change.
     */
    private boolean hasWindowFocus;
    /**
     * Replaced on each loaddata call and filled by the query callback, with one BetRecord per
     * distinct number string.
     */
    private List<BetRecord> betList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        initContentView();
        loaddata();
        butpaodan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog(TongJiTemaActivity.this);
            }
        });
        txtqingkong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TongJiTemaActivity.this);
                builder.setTitle("清除数据");
                builder.setMessage("您确定要清空所有数据吗？");
                builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // 点击是后执行清空数据的操作
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // Only records dated today (yyyy-MM-dd in the device locale) are deleted,
                        // and only for this device's id.
                        String date =dateFormat.format(new Date());
                        tongjiphp.deleteData(Application.phoneID, date, new tongjiphp.QueryDataCallback() {
                            @Override
                            public void onSuccess(StringBuilder result) {
                                System.out.println("删除成功: " + result.toString());
                                // Reloads so that the grid and totals show what the server holds
                                // after the delete.
                                loaddata();
                            }

                            @Override
                            public void onError(Exception e) {
                                Application.Show(TongJiTemaActivity.this, "删除失败: " + e.getMessage());
                            }
                        });

                    }
                });
                builder.setNegativeButton("否", null);

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        // 排序按钮点击事件处理
        butpaixu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 获取LayoutInflater对象
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // 加载PopupMenu的布局
                View popupView = inflater.inflate(R.layout.sort_dialog, null);

                // 创建PopupWindow对象
                final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // 设置PopupWindow属性
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);

                // 设置透明度
                int color = getResources().getColor(R.color.colorPrimary);
                // Uses the hue of colorPrimary with alpha 200 of 255, so the popup is partly
                // see-through.
                popupView.setBackgroundColor(Color.argb(200,Color.red(color), Color.green(color), Color.blue(color)));


                // 初始化PopupMenu中的按钮
                Button btnSortByCount = popupView.findViewById(R.id.textzhushu);
                Button btnSortByAmount = popupView.findViewById(R.id.textjine);
                Button btnSortByNumber = popupView.findViewById(R.id.txthaoma);

                // 设置按钮点击事件
                btnSortByNumber.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭PopupMenu
                        popupWindow.dismiss();
                    }
                });

                btnSortByCount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭PopupMenu
                        popupWindow.dismiss();
                    }
                });

                btnSortByAmount.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 关闭PopupMenu
                        popupWindow.dismiss();
                    }
                });

                // 显示PopupWindow
                popupWindow.showAsDropDown(view, 0, 0);
            }
        });
    }
    private void loaddata() {

        // 将查询结果存储到列表中
        betList = new ArrayList<>();

        // 创建适配器
        BetRecordAdapter adapter = new BetRecordAdapter(TongJiTemaActivity.this, betList);

        // 将适配器应用在GridView中
        gv_statistics.setAdapter(adapter);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String date =dateFormat.format(new Date());
        // Start and end date are both today, so the query covers only the current day.
        tongjiphp.queryData(Application.phoneID, date, date, new tongjiphp.QueryDataCallback() {
            @Override
            public void onSuccess(StringBuilder result) {
                try {
                    JSONArray jsonArray = new JSONArray(result.toString());
                    betList.clear();
                    // Loop through each JSON object in the array
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String number = jsonObject.getString("number");
                        String amount = jsonObject.getString("amount");
                        // Check if the number already exists in the betList
                        boolean numberExists = false;
                        // Records are matched by exact string, so "7" and "07" stay separate.
                        // Matching rows are summed as doubles and written back with
                        // String.valueOf, so amounts "10" and "5" become "15.0".
                        for (BetRecord betRecord : betList) {
                            if (betRecord.getNumber().equals(number)) {
                                // Add the amount to the existing betRecord
                                double currentAmount = Double.parseDouble(betRecord.getAmount());
                                double newAmount = Double.parseDouble(amount);
                                betRecord.setAmount(String.valueOf(currentAmount + newAmount));
                                numberExists = true;
                                break;
                            }
                        }
                        // If the number does not exist, add it as a new item
                        if (!numberExists) {
                            BetRecord betRecord = new BetRecord();
                            betRecord.setNumber(number);
                            betRecord.setAmount(amount);
                            betList.add(betRecord);
                        }
                    }
                    // Sort the betList based on the number
                    Collections.sort(betList, new Comparator<BetRecord>() {
                        @Override
                        public int compare(BetRecord o1, BetRecord o2) {
                            int number1 = Integer.parseInt(o1.getNumber());
                            int number2 = Integer.parseInt(o2.getNumber());
                            return Integer.compare(number1, number2);
                        }
                    });

                    double totalAmount = calculateTotalAmount();
                    moneyZong = (int) totalAmount;
                    // Both figures are cut to int: a total of 980.5 shows 总：980 and 平均：20, since
                    // 980.5 / 49 is 20.01.
                    tv_money_tip.setText("总："+(int)totalAmount + "     平均：" + ((int)(totalAmount / 49)));


                    // notifyDataSetChanged must run on the UI thread, so it is posted through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 更新适配器数据集
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    Log.e("JSON Error", e.toString());
                }
            }

            @Override
            public void onError(Exception e) {
                Log.e("Error", e.toString());
            }
        });



    }

    /**
     * Sums the amount strings in betList as doubles. An empty list gives 0, and an amount that is
     * not a number throws NumberFormatException.
     */
    public double calculateTotalAmount() {
        double totalAmount = 0;

        for (BetRecord betRecord : betList) {
            String amountStr = betRecord.getAmount();
            double amount = Double.parseDouble(amountStr);
            totalAmount += amount;
        }

        return totalAmount;
    }
    private void showInputDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.paodan_dialog_input,null);
        EditText editTextzuigao = dialogView.findViewById(R.id.editTextzuigao);
        // The hint shows the integer average moneyZong / 49; for example, 980 gives 20.
        editTextzuigao.setHint("平均："+moneyZong/49+" 请输入最高吃单金额");
        Button btnConfirm = dialogView.findViewById(R.id.btnConfirm);
        EditText shuchu = dialogView.findViewById(R.id.editText_multiline);
        Button btnForward = dialogView.findViewById(R.id.btnForward);

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 转发按钮的点击事件处理代码
                String content = shuchu.getText().toString();

                // 将文本复制到剪切板
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", content);
                clipboard.setPrimaryClip(clip);

                // Start sharing activity
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = editTextzuigao.getText().toString();
                int maxAmount;
                try {
                    // An empty or non-integer entry falls back to the average, which is written
                    // back into the field so the user sees the cap that was used.
                    maxAmount = Integer.parseInt(inputText);
                } catch (NumberFormatException e) {
                    // 如果无法将输入文本转换为整数，默认为平均值
                    maxAmount = moneyZong / 49;
                    editTextzuigao.setText(String.valueOf(maxAmount));
                }
                String calculatedText = calculateTotalMoneyForEachNumber(maxAmount);
                shuchu.setText(calculatedText);
            }
        });

        dialog.show();
    }
    /**
     * Builds the over-cap text. Numbers 1 to 49 start at 0, and loaded numbers take the whole part
     * of their amount. Each value is lowered by maxAmount and floored at 0, and what remains is
     * listed largest first as number-amount pairs separated by three spaces. For example, with
     * maxAmount 20, number 7 at 55.5 becomes 55 - 20 = 35 and number 12 at 18 becomes 0, giving
     * "7-35   ".
     */
    private String calculateTotalMoneyForEachNumber(int maxAmount) {
        Map<Integer, Integer> totalAmounts = new HashMap<>();

        // Initialize amounts to zero for all 49 numbers
        for (int number = 1; number <= 49; number++) {
            totalAmounts.put(number, 0);
        }
        // Put each loaded number's amount (its whole part) on it
        for (BetRecord betRecord : betList) {
            // put overwrites the zero seeded above; a number outside 1 to 49 adds a new key and is
            // listed as well.
            totalAmounts.put(Integer.parseInt(betRecord.getNumber()), (int) Double.parseDouble(betRecord.getAmount()));
        }

        // Reduce the total amount for each number by the deduction amount
        for (Map.Entry<Integer, Integer> entry : totalAmounts.entrySet()) {
            int currentAmount = entry.getValue();
            int reducedAmount = currentAmount - maxAmount;
            if (reducedAmount < 0) {
                reducedAmount = 0;
            }
            // setValue writes through to the HashMap entry, so no separate put is needed.
            entry.setValue(reducedAmount);
        }

        List<Map.Entry<Integer, Integer>> sortedEntries = new ArrayList<>(totalAmounts.entrySet());
        Collections.sort(sortedEntries, new Comparator<Map.Entry<Integer, Integer>>() {
            public int compare(Map.Entry<Integer, Integer> o1, Map.Entry<Integer, Integer> o2) {
                // Sorts in descending order of remaining amount. Because Collections.sort is
                // stable, equal amounts keep the map's iteration order.
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        // Generate output text
        StringBuilder outputTextBuilder = new StringBuilder();
        for (Map.Entry<Integer, Integer> entry : sortedEntries) {
            int number = entry.getKey();
            int money = entry.getValue();
            // Numbers at or under the cap are left out, so if none exceed it the result is an
            // empty string.
            if (money > 0) {
                outputTextBuilder.append(number).append("-").append(money).append("   ");
            }
        }

        return outputTextBuilder.toString();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag limits this reload to the first focus change of this activity instance; later
        // focus changes do nothing.
        if (! hasWindowFocus) {
            hasWindowFocus = true;
            loaddata();
        }
    }
    private void initContentView() {
        tv_money_tip = findViewById(R.id.tv_money_tip);
        txtqingkong = findViewById(R.id.textqingkong);
        butpaixu = findViewById(R.id.txtpaixu);
        butpaodan = findViewById(R.id.txtpaodan);
        tb_title_bar = findViewById(R.id.tb_title_bar);
        tb_title_bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        gv_statistics = findViewById(R.id.gv_statistics);
        // Four number cells per grid row.
        gv_statistics.setNumColumns(4);
    }

}
