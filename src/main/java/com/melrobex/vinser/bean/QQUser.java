package com.melrobex.vinser.bean;

import android.text.TextUtils;

import com.melrobex.vinser.R;
import com.quavalia.app.AppContext;
import com.quavalia.bean.BaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ用户信息
 * 
 */
public class QQUser extends BaseBean {

    /*modify_at	String	the last time to set relationship, in the form "2005-05-05"
        nickname	String	nickname
        gender	String	"男"或"女",如果获取不到则默认返回"男"
        province	String	province
        city	String	city
        year	String	year，如果获取不到则默认"1990"
        constellation	String	constellation，如果获取不到则默认""
        figureurl	String	30x30 avatar
        figureurl_1	String	50x50 avatar
        figureurl_2	String	100x100 avatar
        figureurl_qq_1	String	40x40 avatar
        figureurl_qq_2	String	100x100 avatar,100x100 avatar, not all QQ users will have this field
        is_yellow_vip	String	is yellow diamond user 0: not 1: yes
        vip	String	is yellow diamond user, 0: not 1: yes
        yellow_vip_level	String	yellow diamond level，0-7
        is_yellow_year_vip	String	is annual yellow diamond user, 0: not 1: yes*/
    
    public String nickname;
    
    public String address;
    
    public int sex;
    
    public String img_url;
    
    public QQUser(JSONObject jSon) {
        super(jSon);
    }

    @Override
    public void init(JSONObject jSon) throws JSONException {
        nickname = jSon.optString("nickname");
        
        String province = jSon.optString("province");
        String city = jSon.optString("city");
        // If both keys are missing, the result is a single space.
        address = province + " " + city;
        
        String gender = jSon.optString("gender");
        AppContext app = AppContext.getInstance();
        String[] genders = app.getResources().getStringArray(R.array.genders);
        // sex is the index of the gender in R.array.genders, or -1 if nothing matches.
        sex = -1;
        for (int i = 0; i < genders.length; i++) {
            String string = genders[i];
            if(string.equals(gender)){
                sex = i;
                break;
            }
        }
        
        //图片
        String figureurl_qq_1 = jSon.optString("figureurl_qq_1");
        String figureurl_1 = jSon.optString("figureurl_1");
        String figureurl_2 = jSon.optString("figureurl_2");
        String figureurl = jSon.optString("figureurl");
        img_url = "";
        // The order sets which image is preferred: 100x100 first, then 50x50, then QQ 40x40, then
        // 30x30. If all are empty, img_url stays "".
        String[] strs = new String[]{figureurl_2, figureurl_1, figureurl_qq_1, figureurl};
        for (int i = 0; i < strs.length; i++) {
            if(!TextUtils.isEmpty(strs[i])){
                img_url = strs[i];
                break;
            }
        }
    }

}
