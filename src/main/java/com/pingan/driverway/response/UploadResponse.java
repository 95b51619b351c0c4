package com.pingan.driverway.response;

// result: 0 服务器不接收
//		   1 上传GPS 成功
//		   2 已经收到上传包
//		   3 gzip 压缩包解析失败
// uploadTime: 上传的时间
// index: 上传包的序号
// total: 需要上传包的总数
public class UploadResponse extends BaseResponse {

    public boolean success;

    /**
     * Compared as a string. "0", "1", "2", "3" and "07" are the values handled by the upload task.
     */
    public String resultCode;

    public long uploadTime;

    public int index;

    public int total;

    public String errorMessage;
}
