/*
 * Holds the parameters for removing one app and passes them to InstallTool. A caller sets values
 * on Builder, calls build(), then calls unInstall(). unInstall() chooses silent removal, which
 * also receives the app id, version id and operation type, when the running app is a system app,
 * and plain removal by package name otherwise.
 */
package com.alsarex.spacebridge.iot.appmanager;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alsarex.spacebridge.iot.util.AppTools;

/**
 * @Function : Uninstall App class
 */
public class AppUninstall {
    private String packageName;
    private Context context;
    private String appId;
    private String appVersionId;
    private String operateType;

    private AppUninstall(Builder builder) {
        context = builder.context;
        packageName = builder.packageName;
        appId = builder.appId;
        appVersionId = builder.appVersionId;
        operateType = builder.operateType;
    }

    /**
     * Any Exception raised inside the try, including the one for invalid input, is caught and
     * printed, so this method always returns normally and reports no result.
     */
    public void unInstall() {
        InstallTool installTool = new InstallTool();
        try {
            // The context must be non-null and the package name non-empty. If either check fails,
            // the code goes to the throw below.
            if (context != null && packageName != null && !packageName.isEmpty()) {
                if(AppTools.isSystemApp(context)){
                    installTool.silentUnInstall(context, packageName,appId,appVersionId,operateType);
                }else{
                    // The non-system path uses only the context and package name; appId,
                    // appVersionId and operateType are ignored here.
                    installTool.unstallApp(context, packageName);
                }
            } else {
                throw new Exception("context=null 或卸载包名错误！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Has only the implicit no-argument constructor, so the context must be supplied through
     * context(). Each setter returns the builder for chaining.
     */
    public static final class Builder {
        private String packageName;
        private Context context;
        private String appId;
        private String appVersionId;
        private String operateType;

        /**
         * [功能] 实例化这个类
         *
         * @return
         */
        public AppUninstall build() {
            // Performs no checks; an invalid context or package name is detected only inside
            // unInstall().
            return new AppUninstall(this);
        }

        /**
         * [功能] 需要卸载的上下文
         *
         * @return
         */
        public Builder context(@NonNull Context context) {
            this.context = context;
            return this;
        }

        /**
         * [功能] 需要卸载的包名
         *
         * @param packageName packageName
         * @return
         */
        public Builder packageName(@NonNull String packageName) {
            this.packageName = packageName;
            return this;
        }


        /**
         * [功能] 应用的id
         *
         * @param appId appId
         * @return
         */
        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }


        /**
         * [功能] 该应用的升级记录id
         *
         * @param appVersionId appVersionId
         * @return
         */
        public Builder appVersionId(String appVersionId) {
            this.appVersionId = appVersionId;
            return this;
        }


        /**
         * [功能] 操作类型
         *
         * @param operateType
         * @return
         */
        public Builder operateType(String operateType) {
            this.operateType = operateType;
            return this;
        }


    }
}
