package com.telvovan.wdservice.plugin.contact;

/**
 * Same fields, defaults and accessors as the camera package's PictureOptionsBean, but a separate
 * class; an edit to one does not carry over to the other.
 */
public class PictureOptionsBean {
    /**
     * Stored unchecked: setQuality accepts values outside 0-100.
     */
    private int quality = 50; //The quality of the saved image, expressed as a range of 0-100. The default is 50. (Number)
    /**
     * Holds the short name such as "DATA_URL", without the Camera.DestinationType prefix;
     * setDestinationType accepts any string.
     */
    private String destinationType = "DATA_URL";
            /*The format of the return value. Defaults to DATA_URL.
            * Camera.DestinationType.DATA_URL (Return image as base64-encoded string), or Camera.DestinationType.FILE_URI (Return image file URI)*/
    private String sourceType = "CAMERA"; //Camera.PictureSourceType
    private boolean allowEdit = false; //Allow simple editing of image before selection.
    private String encodingType = "JPEG"; /*Choose the encoding of the returned image file. The values Camera.EncodingType.JPEG, Camera.EncodingType.PNG supported. Defaults to JPEG.*/
    /**
     * Both sizes default to 0 and have separate setters, so a caller may set one and leave the
     * other at 0.
     */
    private int targetWidth = 0; //Width in pixels to scale image. (Number)
    private int targetHeight = 0; //Height in pixels to scale image. (Number)
    /**
     * mediaType may name VIDEO or ALLMEDIA even though the class is named for pictures; nothing
     * ties it to the other fields.
     */
    private String mediaType = "PICTURE"; //Set the type of media to select from. Possible values are Camera.MediaType.PICTURE, Camera.MediaType.VIDEO or Camera.MediaType.ALLMEDIA
    private boolean correctOrientation = false; //Whether to correct the orientation of the captured image.
    private boolean saveToPhotoAlbum = false; //Save the image to the photo album on the device after capture.
    private String cameraDirection = "FRONT"; //Choose the camera to use (front- or back-facing). The values Camera.Direction.FRONT or Camera.Direction.BACK are supported.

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

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }
}
