package com.hyphenate.easeui.domain;

import java.io.Serializable;

/**
 * The rider whose trip is shown, handed to the riding screens as the "userInfo" extra.
 */
public class EaseUserInfo implements Serializable {
}
