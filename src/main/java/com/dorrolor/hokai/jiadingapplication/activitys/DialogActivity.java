/*
 * Shows a list of strings passed in the launching intent, lets the user pick one, and hands the
 * picked string to UpdateManager's download dialog when OK is pressed. Tapping a row stores its
 * string in url and restyles the OK button; Cancel just finishes.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.utils.UpdateManager;

import java.util.List;

public class DialogActivity extends AppCompatActivity implements View.OnClickListener{
    private Button btnCancle;
    private Button btnOk;
    private ListView listView;
    private UpdateManager manager;
    private String fileUrl;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        btnCancle=(Button)findViewById(R.id.btn_cancel);
        btnOk=(Button)findViewById(R.id.btn_ok);
        listView= (ListView) findViewById(R.id.listview);
        // The list arrives as a Serializable extra keyed by the others string resource; without it
        // the list view gets no adapter and stays empty.
        others= (List<String>) getIntent().getSerializableExtra(getString(R.string.others));
        if (this.others!=null){
            adapter=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, others);
            listView.setAdapter(adapter);
        }
        btnOk.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resets the background of every attached row whose child index differs from
                // position, and paints the tapped view red when the indices match.
                for (int i=0;i<parent.getChildCount();i++){
                    View view1=parent.getChildAt(i);
                    if (i!=position){
                        view1.setBackgroundColor(Color.TRANSPARENT);
                    }else {
                        view.setBackgroundColor(getResources().getColor(R.color.color_red));
                    }
                }
                // url stays null until a row is tapped, so pressing OK before any tap passes null
                // to the download dialog.
                url=others.get(position);
                btnOk.setBackground(getResources().getDrawable(R.drawable.login_btn_bg));
                btnOk.setTextColor(getResources().getColor(R.color.mainBgColor));
            }

        });
    }
    private String url;
    private List<String> others;
    private ArrayAdapter<String> adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_ok:
                // The UpdateManager is created on the first OK press and reused after that.
                if (manager==null){
                    manager=new UpdateManager(this,this);
                }
                int type=2;
                manager.showDownLoadFileDialog(type,url);
                break;
        }
    }
}
