package checkout;

import app.db.tables.OnlinePayMethodDao;
import cn.valririo.www.vo.SdkCustomerPayMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the face pay methods (Alipay face pay, code 45, and the methods named "...facepay") among
 * the enabled online pay methods.
 */
public class FacePayMethodLoader {

    public static List<SdkCustomerPayMethod> load() {
        List<SdkCustomerPayMethod> facePayMethods = new ArrayList<>();
        for (SdkCustomerPayMethod method : OnlinePayMethodDao.getInstance().query("enable=?", new String[]{"1"})) {
            String name = method.getName();
            if (method.isAlipayFacePay() || (name != null && name.toLowerCase().endsWith("facepay"))) {
                facePayMethods.add(method.deepCopy());
            }
        }
        return facePayMethods;
    }
}
