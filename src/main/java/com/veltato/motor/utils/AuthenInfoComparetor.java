/*
 * Returns -1 when the first entry has type 4, or has type 7 and the second has a lower type other
 * than 4; every other pair returns 0.
 */
package com.veltato.motor.utils;

import com.veltato.motor.model.entity.UserEntity;

import java.util.Comparator;

public class AuthenInfoComparetor implements Comparator<UserEntity.AuthenInfo> {

    @Override
    public int compare(UserEntity.AuthenInfo o1, UserEntity.AuthenInfo o2) {
        if (o1.getAuthenticType() == 4) {
            return -1;
        } else if (o1.getAuthenticType() == 7) {
            if (o2.getAuthenticType() == 4) {
                return 0;
            }

            // E.g. 7 vs 5 gives -1, while 7 vs 9 gives 0.
            return o1.getAuthenticType() > o2.getAuthenticType() ? -1 : 0;
        } else {
            return 0;
        }
    }
}
