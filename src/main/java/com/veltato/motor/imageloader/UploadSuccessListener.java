package com.veltato.motor.imageloader;

import com.veltato.motor.model.entity.ImagePathVO;

import java.util.List;

/**
 * Result of an {@link ImageUploadManager} upload, delivered on the main thread.
 */
public interface UploadSuccessListener {

    /** All files are up; each entry carries its URL in {@code imageUrl}, in the order given. */
    void onUploadSuccess(List<ImagePathVO> list);

    void onUploadError(String error);
}
