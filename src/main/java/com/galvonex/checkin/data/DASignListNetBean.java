package com.galvonex.checkin.data;

import java.util.List;

/**
 * 签到列表请求的返回：data.signs 与 data.points
 */
public class DASignListNetBean {
    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<DAttendNetBean> signs;
        private List<PointBean> points;

        public List<DAttendNetBean> getSigns() {
            return signs;
        }

        public List<PointBean> getPoints() {
            return points;
        }
    }
}
