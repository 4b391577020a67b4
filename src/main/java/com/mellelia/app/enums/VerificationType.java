/*
 * Verification purposes: rebinding email, email password reset, mobile password reset, binding
 * mobile, mobile registration and third-party registration. Each constant overrides toString with
 * a Chinese label, so name() gives the identifier and toString the display text.
 */
package com.mellelia.app.enums;

public enum VerificationType {
    bindEmail {
        @Override
        public String toString() {
            return "重新绑定邮件";
        }
    },
    emailReset {
        @Override
        public String toString() {
            return "密码邮件重置";
        }
    },
    mobileReset {
        @Override
        public String toString() {
            return "密码手机重置";
        }
    },
    bindMobile {
        @Override
        public String toString() {
            return "绑定手机";
        }
    },
    registMobile {
        @Override
        public String toString() {
            return "手机注册";
        }
    },
    registMobile3rd {
        @Override
        public String toString() {
            return "第三方注册";
        }
    }
}
