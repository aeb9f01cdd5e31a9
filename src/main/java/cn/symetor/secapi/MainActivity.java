/*
 * Android screen with a text view and a login button that tries out Light_Crypt. Tapping the
 * button generates a password offset from fixed test values and shows it in the text view.
 */
package cn.symetor.secapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_text;
    private Button but_login_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById looks the views up in it.
        setContentView(R.layout.activity_main);
        //初始化
        initView();
        //添加监听
        addLister();

    }

    /**
     * 初始化View
     */
    private void initView() {
        tv_text = (TextView) findViewById(R.id.tv_text);
        but_login_login = (Button) findViewById(R.id.but_login_login);
    }

    /**
     * 添加监听
     */
    private void addLister() {
        // The text view is registered too, but its clicks fall to the default case and do nothing.
        tv_text.setOnClickListener(this);
        but_login_login.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_login_login:
                //测试安全控件接口
                secApiTest();
                break;
            default:
                break;
        }
    }

    /**
     * 测试安全控件接口
     */
    private void secApiTest() {

        // Any failure, including an ApiException from bad input or a native error code, is only
        // printed to the log, and the text view keeps what it showed before.
        try {
        	
            //测试密码密文存储offset生成API
           String offset =Light_Crypt.light_gen_pwdoffset("12349678", "1234698577");
            //将offset显示到界面上
            tv_text.setText(offset);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
