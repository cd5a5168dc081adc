/*
 * Mutable holder of camera picture options: each private field starts at a default and is read and
 * written only through its own getter and setter pair. Setters store the value as given, with no
 * range or name check, so a new bean describes a JPEG DATA_URL picture from the camera at quality
 * 50 until a caller changes it.
 */
package com.telvovan.wdservice.plugin.camera;

public class PictureOptionsBean {
    /**
     * The 0-100 range is only documented; setQuality(150) keeps 150.
     */
    private int quality = 50;// 图像的质量，从0-100，默认50
    /**
     * Held as the constant's name string rather than an enum, so any text, including null, is
     * accepted.
     */
    private String destinationType = "DATA_URL";// 选择返回图片的类型，默认为Data_URL：
            /*
            * 1.Camera.DestinationType.DATA_URL :Returns image as base64 encoded string
            * 2.Camera.DestinationType.FILE_URI :Returns image file uri
            * 3.Camera.DestinationType.NATIVE_URI :Returns image native uri
            *
            * */
    private String sourceType = "CAMERA";// 设置图片来源 Camera.PictureSourceType.CAMERA (原生照相模式)
                            //Camera.PictureSourceType.SAVEDPHOTOALBUM（打开相册）
                            //Camera.PictureSourceType.PHOTOLIBRARY（打开图片库）
    private boolean allowEdit = false;// 选择图片后是否允许编辑
    private String encodingType = "JPEG";// 选择返回图片的编码格式，默认为JPEG：1.Camera.EncodingType.JPEG 2.Camera.EncodingType.PNG
    /**
     * Width and height both default to 0 and are set independently; setting one leaves the other
     * unchanged.
     */
    private int targetWidth = 0;// 设置照片的宽度，以像素为单位
    private int targetHeight = 0;// 设置照片的高度
    /**
     * mediaType and sourceType are independent strings; nothing ties a PICTURE media type to the
     * CAMERA source.
     */
    private String mediaType = "PICTURE";// 定义要选择或获取的媒体类型
    private boolean correctOrientation = false;// 摄影机是否应纠正拍摄的照片的方向
    private boolean saveToPhotoAlbum = false;// 照片拍摄后或正常加载时选择，保存到photo album中
    /**
     * Defaults to FRONT unless setCameraDirection is called, for example with BACK.
     */
    private String cameraDirection = "FRONT";// 选择使用的相机，默认是前置：
                    /*Camera.Direction.FRONT
                    Camera.Direction.BACK */

    public boolean isAllowEdit() {
        return allowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        this.allowEdit = allowEdit;
    }

    public String getCameraDirection() {
        return cameraDirection;
    }

    public void setCameraDirection(String cameraDirection) {
        this.cameraDirection = cameraDirection;
    }

    public boolean isCorrectOrientation() {
        return correctOrientation;
    }

    public void setCorrectOrientation(boolean correctOrientation) {
        this.correctOrientation = correctOrientation;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isSaveToPhotoAlbum() {
        return saveToPhotoAlbum;
    }

    public void setSaveToPhotoAlbum(boolean saveToPhotoAlbum) {
        this.saveToPhotoAlbum = saveToPhotoAlbum;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    /**
     * Negative widths are stored unchanged; the bean does no clamping.
     */
    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }
}
