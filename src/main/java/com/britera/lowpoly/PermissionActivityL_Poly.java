/*
 * Gates entry to HomeActivityL_Poly on runtime permissions through PermissionHelper. If
 * checkPermissions reports them granted in onCreate, the home screen opens and this activity
 * finishes at once. Otherwise the answer arrives in onRequestPermissionsResult. With
 * PermissionHelper.REQUEST_CODE, home opens only when the first two results are granted, and any
 * other result calls checkPermissions again with false as its last argument.
 */
package com.britera.lowpoly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.britera.lowpoly.common.PermissionHelper;
import com.britera.lowpolyartcolorbynumberpuzzel.R;

public class PermissionActivityL_Poly extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_permission_lpoly);
        boolean isGRANTED=PermissionHelper.checkPermissions(PermissionActivityL_Poly.this,this,true);
        if(isGRANTED){
            startActivity(new Intent(PermissionActivityL_Poly.this,HomeActivityL_Poly.class));
            finish();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored.
        switch(requestCode){
            case PermissionHelper.REQUEST_CODE:
                // An empty result array goes to the else branch and asks again.
                if(grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED&&grantResults[1]==PackageManager.PERMISSION_GRANTED){
                    startActivity(new Intent(PermissionActivityL_Poly.this, HomeActivityL_Poly.class));
                    finish();
                }else{
                    PermissionHelper.checkPermissions(getApplicationContext(),this,false);
                }
                break;
        }
    }
}
