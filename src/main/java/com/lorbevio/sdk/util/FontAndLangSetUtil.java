/*
 * Supplies localized strings and button artwork, chosen from the language returned by
 * PopApi.getPopLanguage(). errorNetWork and kefuShow map a numeric key to a message in Russian,
 * Simplified Chinese, Arabic or English, and faceookLanguage picks a button drawable in the same
 * way. getFont and setFont hold a font path string. The font path is the only stored state, and
 * the language is read again on every call, so a language change applies from the next lookup.
 */
package com.lorbevio.sdk.util;

import android.widget.Button;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;

public class FontAndLangSetUtil {

	/**
	 * Shared by every caller of getFont, and setFont replaces it for the whole process; a null
	 * passed to setFont is stored and returned as is.
	 */
	private static String font = "fonts/ITCAVANTGARDESTD-DEMI.OTF";

	/**
	 * Returns the message for keys 1 to 9, or null for any other key. The language is compared
	 * against string literals, so a null or unrecognised language falls through to English. For
	 * example, language zh_CN with tryLan false gives "network anomaly" for key 1, while language
	 * ru gives the Russian text whether or not tryLan is set.
	 */
	public static String errorNetWork(int key, boolean tryLan) {
		String strValue = null;
		// Unlike the Chinese and Arabic branches, this one does not check tryLan.
		if ("ru".equals(PopApi.getPopLanguage())) {
			if (key == 1) {
				strValue = "ошибка сети";
			} else if (key == 2) {
				strValue = "введи правильный адрес электронной почты";
			} else if (key == 3) {
				strValue = "введи правильный пароль";
			} else if (key == 4) {
				strValue = "Успешное";
			} else if (key == 5) {
				strValue = "запрос не удался!";
			} else if (key == 6) {
				strValue = "Необходим подходящий браузер";
			} else if (key == 7) {
				strValue = "не скачено";
			} else if (key == 8) {
				strValue = "скачено";
			} else if (key == 9) {
				strValue = "Ожидание...";
			}
		} else if ("zh_CN".equals(PopApi.getPopLanguage()) && tryLan) {
			if (key == 1) {
				strValue = "网络异常";
			} else if (key == 2) {
				strValue = "请输入格式正确邮件地址";
			} else if (key == 3) {
				strValue = "请输入格式正确的密码";
			} else if (key == 4) {
				strValue = "成功";
			} else if (key == 5) {
				strValue = "请求失败!";
			} else if (key == 6) {
				strValue = "没有合适的浏览器";
			} else if (key == 7) {
				strValue = "未下载";
			} else if (key == 8) {
				strValue = "已下载";
			} else if (key == 9) {
				strValue = "请稍等...";
			}
		} else if ("ar".equals(PopApi.getPopLanguage()) && tryLan) {
			if (key == 1) {
				strValue = "خطأ في الشبكة";
			} else if (key == 2) {
				strValue = "يرجى إدخال عنوان البريد الإلكتروني الصحيح";
			} else if (key == 3) {
				strValue = "قم بإدخال كلمة المرور الصحيحة";
			} else if (key == 4) {
				strValue = "نجاح";
			} else if (key == 5) {
				strValue = "فشل الطلب";
			} else if (key == 6) {
				strValue = "لا يوجد متصفح مناسب مثبت";
			} else if (key == 7) {
				strValue = "فشل التحميل";
			} else if (key == 8) {
				strValue = "تم التحميل";
			} else if (key == 9) {
				strValue = "انتظار";
			}
		} else {
			if (key == 1) {
				strValue = "network anomaly";
			} else if (key == 2) {
				strValue = "please input right email address";
			} else if (key == 3) {
				strValue = "please input right password";
			} else if (key == 4) {
				strValue = "success";
			} else if (key == 5) {
				strValue = "request fail!";
			} else if (key == 6) {
				strValue = "No suitable browser installed";
			} else if (key == 7) {
				strValue = "not download";
			} else if (key == 8) {
				strValue = "downloaded";
			} else if (key == 9) {
				strValue = "Waiting...";
			}
		}
		return strValue;
	}

	/**
	 * Sets the background of ibtn to a language-specific drawable; tryLan picks one of two artwork
	 * families and key picks the image. With tryLan true, keys 2 and 3 both get the check image
	 * and key 1 gets the liked image. With tryLan false, key 2 gets share_2 and key 3 gets invite.
	 * Any other combination, such as key 1 with tryLan false, leaves the background unchanged, and
	 * ibtn is not touched at all.
	 */
	public static void faceookLanguage(Button ibtn, boolean tryLan, int key) {
		if (tryLan) {
			if (key == 2 || key == 3) {
				if ("zh_CN".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.check_cn);
				} else if ("ru".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.check_ru);
				} else if ("ar".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.check_ar);
				} else {
					ibtn.setBackgroundResource(R.drawable.check);
				}
			} else if (key == 1) {
				if ("zh_CN".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.liked_cn);
				} else if ("ru".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.liked_ru);
				} else if ("ar".equals(PopApi.getPopLanguage())) {
					ibtn.setBackgroundResource(R.drawable.liked_ar);
				} else {
					ibtn.setBackgroundResource(R.drawable.liked);
				}
			}

		} else {
			if (!tryLan) {

				if (key == 2) {
					if ("zh_CN".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.share_2_cn);
					} else if ("ru".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.share_2_ru);
					} else if ("ar".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.share_2_ar);
					} else {
						ibtn.setBackgroundResource(R.drawable.share_2);
					}
				} else if (key == 3) {
					if ("zh_CN".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.invite_cn);
					} else if ("ru".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.invite_ru);
					} else if ("ar".equals(PopApi.getPopLanguage())) {
						ibtn.setBackgroundResource(R.drawable.invite_ar);
					} else {
						ibtn.setBackgroundResource(R.drawable.invite);
					}
				}
			}
		}
	}

	public static String getFont() {
		return font;
	}

	/**
	 * Returns the message for keys 1 to 12, or null for any other key, using the same language
	 * rules as errorNetWork: Russian regardless of tryLan, Chinese and Arabic only when tryLan is
	 * true, and English otherwise. For example, key 5 with language ar and tryLan false returns
	 * "File does not exist".
	 */
	public static String kefuShow(int key, boolean tryLan) {
		String strValue = null;

		if ("ru".equals(PopApi.getPopLanguage())) {
			if (key == 1) {
				strValue = "Система автоматически регистрирует игроков для вас...";
			} else if (key == 2) {
				strValue = "Установление контакта со службой поддержки...";
			} else if (key == 3) {
				strValue = "";
			} else if (key == 4) {
				strValue = "Нет изображений";
			} else if (key == 5) {
				strValue = "Файл не существует";
			} else if (key == 6) {
				strValue = "Файл не больше, чем 10 m";
			} else if (key == 7) {
				strValue = "Не удалось скачать файлы:";
			} else if (key == 8) {
				strValue = "Скачивание изображений:";
			} else if (key == 9) {
				strValue = "нет больше сообщений";
			} else if (key == 10) {
				strValue = "Содержание этого сообщения нельзя отправить!";
			} else if (key == 11) {
				strValue = "";
			} else if (key == 12) {
				strValue = "Сообщение cmd : действие";
			}
		} else if ("zh_CN".equals(PopApi.getPopLanguage()) && tryLan) {
			if (key == 1) {
				strValue = "系统自动为您注册用户...";
			} else if (key == 2) {
				strValue = "正在联系客服，请稍候...";
			} else if (key == 3) {
				strValue = "";
			} else if (key == 4) {
				strValue = "找不到图片";
			} else if (key == 5) {
				strValue = "文件不存在";
			} else if (key == 6) {
				strValue = "文件不大于 10 m";
			} else if (key == 7) {
				strValue = "无法下载文件:";
			} else if (key == 8) {
				strValue = "下载图片:";
			} else if (key == 9) {
				strValue = "没有更多的消息";
			} else if (key == 10) {
				strValue = "消息内容不允许发送!";
			} else if (key == 11) {
				strValue = "";
			} else if (key == 12) {
				strValue = "接收cmd消息 : 动作：";
			}
		} else if ("ar".equals(PopApi.getPopLanguage()) && tryLan) {
			if (key == 1) {
				strValue = "يتم تسجيل النظام تلقائيا للمستخدمين بالنسبة لك";
			} else if (key == 2) {
				strValue = "جاري الاتصال بخدمة العملاء , من فضلك انتظر قليلاً";
			} else if (key == 3) {
				strValue = "";
			} else if (key == 4) {
				strValue = "لا يمكن العثور على الصور";
			} else if (key == 5) {
				strValue = "الملف غير موجود";
			} else if (key == 6) {
				strValue = "Mb الملف لا يزيد عن 10";
			} else if (key == 7) {
				strValue = "فشل التحميل الملف ";
			} else if (key == 8) {
				strValue = "تحميل الصور";
			} else if (key == 9) {
				strValue = "لا توجد رسائل أخرى";
			} else if (key == 10) {
				strValue = "لا يسمح بإرسال محتوى الرسالة";
			} else if (key == 11) {
				strValue = "";
			} else if (key == 12) {
				strValue = "إجراء :cmd تلقي رسالة";
			}
		} else {
			if (key == 1) {
				strValue = "System is automatically registered users for you...";
			} else if (key == 2) {
				strValue = "Being contact customer service, please wait...";
			} else if (key == 3) {
				strValue = "";
			} else if (key == 4) {
				strValue = "Can't find pictures";
			} else if (key == 5) {
				strValue = "File does not exist";
			} else if (key == 6) {
				strValue = "The file is not greater than 10 m";
			} else if (key == 7) {
				strValue = "Failed to download file:";
			} else if (key == 8) {
				strValue = "Download the pictures:";
			} else if (key == 9) {
				strValue = "no more messages";
			} else if (key == 10) {
				strValue = "The message content is not allowed to be sent!";
			} else if (key == 11) {
				strValue = "";
			} else if (key == 12) {
				strValue = "Receive cmd message : action：";
			}
		}
		return strValue;
	}

	/**
	 * The field is static, so the new path is what every later getFont call in the process
	 * returns.
	 */
	public static void setFont(String font) {
		FontAndLangSetUtil.font = font;
	}

}
