/*
 * Wraps the common result returned for a role upload.
 */
package com.garvobex.onesdk.frame.eneity.nettask;

import com.garvobex.onesdk.frame.eneity.base.CommonResult;

public class RoleUploadRespData {
    
    public CommonResult result;
    
}
