package state;

import model.ResponseEnvelope;

/**
 * 用户会话管理类 单例模式
 */
public class UserSession {
    private static UserSession INSTANCE = new UserSession();

    private ResponseEnvelope.DataPayload data;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public void setData(ResponseEnvelope.DataPayload data) {
        this.data = data;
    }

    public ResponseEnvelope.DataPayload getData() {
        return data;
    }

    public String getUid() {
        return getData().uid;
    }
}
