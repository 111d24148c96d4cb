/*
 * Walks the pull-parser events of the bundled plate-prefix XML once and turns each item start tag
 * into one bean, skipping every other tag. The bean's province, city and prefix fields are read
 * from the attributes plateNumber, plateColor and plateType. Any exception is logged and the beans
 * read so far are returned, so callers can get a partial or empty list but never null.
 */
package com.sydalix.park.siji.data;

import android.content.res.XmlResourceParser;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.App;
import com.sydalix.park.siji.bean.PreCarnoXmlBean;
import com.lorrivan.qcw.siji.R;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取省市车牌前缀表 res/xml/pre_carnos.xml:
 * &lt;item plateNumber="省份" plateColor="城市" plateType="车牌前缀"/&gt;
 */
public class PreCarnoXmlReader {

    public static List<PreCarnoXmlBean> readAll() {
        List<PreCarnoXmlBean> list = new ArrayList<PreCarnoXmlBean>();
        XmlResourceParser parser = App.getInstance().getResources().getXml(R.xml.pre_carnos);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    PreCarnoXmlBean bean = new PreCarnoXmlBean();
                    // getAttributeValue returns null for a missing attribute, so any of the three
                    // bean fields may be null.
                    bean.province = parser.getAttributeValue(null, "plateNumber");
                    bean.city = parser.getAttributeValue(null, "plateColor");
                    bean.prefix = parser.getAttributeValue(null, "plateType");
                    list.add(bean);
                }
                // Advancing only at the end of the loop lets the first pass test the initial event
                // from getEventType.
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable(e);
        } finally {
            // The close runs in finally, so the parser is released even when reading fails.
            parser.close();
        }
        return list;
    }
}
