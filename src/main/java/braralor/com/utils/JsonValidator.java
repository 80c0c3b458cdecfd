/*
 * Checks a parsed JSON object, given as a Map from keys to values, against a list of element
 * requirements. Each ElemReq names a key, a required flag and an expected type. String elements
 * also carry an index into StrType's regular expressions, and map elements may carry child
 * requirements that are checked recursively. Validator.validate walks the requirements in list
 * order, stops at the first failure and logs why.
 */
package braralor.com.utils;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Json校验器
 * 
 */
public class JsonValidator {
	private static final String TAG = "p";

	/** 校验器默认实体 */
	public Validator validator = new Validator(new LinkedList<ElemReq>() {
		{
			add(new ElemReq(false, ElemType.NUMBER, "name"));
			add(new ElemReq(false, "user",
					new LinkedList<ElemReq>() {
						{
							// This call picks the String constructor because its third argument is
							// an int pattern index.
							add(new ElemReq(true, "name", StrType.ALPHA_TYPE));
						}
					}));
		}
	});

	/** 对象类型 */
	public static final class ElemType {
		public static final int NUMBER = 0; // 数字
		public static final int BOOLEAN = 1; // 布尔
		public static final int MAP = 2; // Map对象
		public static final int LIST = 3; // 数组
		public static final int STRING = 4; // 字符串
	}

	/** 字符串类型 */
	public static final class StrType {
		public static final int UUID = 0; // UUID格式校验：8-4-4-12
		public static final int PHONE = 1; // 手机号码校验
		public static final int EMAIL = 2; // 邮箱校验
		/**
		 * ALPHA is 6, placed after the five other indexes, and ALPHA_TYPE holds the same value.
		 */
		public static final int ALPHA = 6; // 字母类型，'A'-'Z' in 'a'-'z'
		public static final int NON_SPACE = 3; // 无空格字符串，6-31位
		public static final int ASCII = 4; // ASCII字符串，[\x000-\x7F]*$
		public static final int DIGITS = 5; // 数字串
		public static final int ALPHA_TYPE = ALPHA; // 字母类型

		private static final String HEX_CHAR = "[0-9a-fA-F]";
		private static final String ALNUM_CHAR = "[0-9a-zA-Z]";
		private static final String WORD_CHARS = "\\w([\\-\\.]?\\w*)+";
		private static final String ALNUM_SEQ = "[0-9a-zA-Z]*([\\-\\.]?[0-9a-zA-Z]*)+";

		/**
		 * Entry n is the pattern for StrType index n, so entry 6 is the letters-only pattern.
		 * Every pattern is anchored with ^ and $, so matching with find still has to cover the
		 * whole string.
		 */
		private static final String[] PATTERNS = new String[] {
				"^" + hexRegex(8) + "\\-" + hexRegex(4) + "\\-" + hexRegex(4)
						+ "\\-" + hexRegex(12) + "$",
				"^\\+[0-9]+\\-(\\d{7,11})$",
				"^" + WORD_CHARS + "@" + ALNUM_SEQ + "+" + "\\." + ALNUM_CHAR + "+"
						+ "$", "^\\S{6,31}$", "^[\\x000-\\x7F]*$", "^\\d*$",
				"^[a-zA-Z]*$", "^.*$" };

		static {
			// Fails class initialisation if PATTERNS has no entry at index ALPHA; here it has
			// eight entries.
			if (ALPHA >= PATTERNS.length) {
				throw new IllegalArgumentException(
						"JsonUtil.StrType.patterns.length MUST be same to: All("
								+ ALPHA + ")");
			}
		}

		private static String hexRegex(int count) {
			return HEX_CHAR + "{" + count + "}";
		}

		private static String digitsRegex(int count) {
			return "\\d" + "{" + count + "}";
		}

		/**
		 * Returns a pattern only for indexes 0 to 5 and null otherwise; the validator reads the
		 * letters-only entry at 6 straight from PATTERNS.
		 */
		public static String getPattern(int type) {
			return (type >= 0 && type < 6) ? PATTERNS[type]
					: null;
		}
	}

	/** 校验元素 */
	public static class ElemReq {
		public boolean required; // 必要
		public boolean nullable; // 是否可以为空
		public int type; // 校验目标类型
		public String name; // 元素名称（map key）
		public int patternIndex; // 字符串值模式类型（@see:StrType）
		/**
		 * Child requirements for a MAP element; null means any map is accepted.
		 */
		public LinkedList<ElemReq> children; // 子元素集合

		/** ElemReq NUMBER/BOOLEAN/MAP/LIST元素 */
		public ElemReq(boolean required, int type, String name) {
			this.required = required;
			this.type = type;
			this.name = name;
		}

		/** ElemReq STRING元素 */
		public ElemReq(boolean required, String name, int patternIndex) {
			this.required = required;
			this.type = ElemType.STRING;
			this.name = name;
			this.patternIndex = patternIndex;
		}

		/** ElemReq MAP元素 */
		public ElemReq(boolean required, String name, LinkedList<ElemReq> children) {
			this.required = required;
			this.type = ElemType.MAP;
			this.name = name;
			this.children = children;
		}

		/** 可选：设置子元素集合 */
		public ElemReq withChildren(LinkedList<ElemReq> children) {
			this.children = children;
			return this;
		}

		/** 可选：设置元素可空性 */
		public ElemReq withNullable(boolean nullable) {
			this.nullable = nullable;
			return this;
		}
	}

	/** 校验器 */
	public static class Validator {
		/**
		 * Requirements are checked in list order; the constructor stores the caller's list itself
		 * in place of this one.
		 */
		LinkedList<ElemReq> elements = new LinkedList<ElemReq>();

		public Validator(LinkedList<ElemReq> elems) {
			if (elems == null) {
				throw new IllegalArgumentException(
						"Please build JsonUtil.Validator with non-null LinkedList<ElemReq>.");
			}
			elements = elems;
		}

		/**
		 * Returns true only if every present key has the expected type and every required key
		 * exists; absent optional keys are logged and skipped. A null json or any exception while
		 * checking an element ends validation with false.
		 */
		public boolean validate(Map<String, Object> json) {
			for (ElemReq req : elements) {
				try {
					// containsKey tells an absent key apart from a key mapped to null; a null
					// value fails every type check below.
					if (json.containsKey(req.name)) {
						Object value = json.get(req.name);
						boolean valid = false;
						switch (req.type) {
						case ElemType.NUMBER:
							// Numbers count only when boxed as Double, so an Integer or Long value
							// fails.
							valid = value instanceof Double; // XXX Double?
							break;
						case ElemType.BOOLEAN:
							valid = value instanceof Boolean;
							break;
						case ElemType.MAP:
							// Recurses with this element's children, if any.
							valid = (value instanceof Map)
									&& (req.children == null || new Validator(req.children)
											.validate((Map<String, Object>) value));
							break;
						case ElemType.LIST:
							valid = value instanceof List;
							break;
						case ElemType.STRING:
							valid = value instanceof String;
							if (valid) {
								// Indexes 0..5 are checked against a pattern, 6 (ALPHA) accepts
								// letters only, and any other index fails.
								if (req.patternIndex >= 0
										&& req.patternIndex < 6) {
									// With index 3, "abc123" passes as six non-space characters,
									// while "abc 12" and "abc" fail.
									valid = Pattern
											.compile(
													StrType
															.getPattern(req.patternIndex))
											.matcher((String) value)
											.find();
								} else if (req.patternIndex == 6) {
									// 仅字母字符串有效
									valid = Pattern
											.compile(StrType.PATTERNS[StrType.ALPHA])
											.matcher((String) value)
											.find();
								} else {
									Log
											.w(
													TAG,
													"Validator Json-Map not completed, ElemType not implemented: "
															+ req.patternIndex);
									valid = false;
								}
							}
							break;
						default:
							Log
									.w(
											TAG,
											"Validator Json-Map not completed, ElemType not implemented: "
													+ req.type);
							valid = false;
						}
						// For a null value the log's value.getClass() throws, and the catch below
						// still returns false.
						if (!valid) {
							Log.w(TAG, "Validate Json-Map failed, "
									+ (req.required ? "REQUIRED" : "OPTIONAL")
									+ "<" + req.name + ":" + req.type
									+ "> type not valid: " + value.getClass());
							return false;
						}
					} else if (req.required) {
						Log.w(TAG, "Validate Json-Map failed, REQUIRED <"
								+ req.name + "> not exist!");
						return false;
					} else {
						Log.d(TAG, "Validate Json-Map OPTIONAL <" + req.name
								+ "> not exist!");
					}
				} catch (Throwable e) {
					Log.w(TAG, "Validate Json-Map failed with exception[elem:"
							+ req.name + "]: " + e);
					return false;
				}
			}
			return true;
		}
	}
}
