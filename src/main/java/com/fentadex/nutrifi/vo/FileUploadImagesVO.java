/*
 * Write-only holder for a stored page image; its fields can be read only from inside this package.
 */
package com.fentadex.nutrifi.vo;

/**
 * A row of file_upload_images_tbl.
 */
public class FileUploadImagesVO {
    int _id;
    int page_number;
    String image_path;

    public void set_id(int _id) {
        this._id = _id;
    }

    public void setPage_number(int page_number) {
        this.page_number = page_number;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }
}
