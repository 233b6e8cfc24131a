package login;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Receives the reply of a request sent with RequestSender: success for every parsed reply (check
 * isSuccess), error when the request itself failed.
 */
public interface ApiCallback {

    void success(ApiRespondData response);

    void error(ApiRespondData response);
}
