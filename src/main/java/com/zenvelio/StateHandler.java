package com.zenvelio;

/**
 * 状态处理接口
 */
public interface StateHandler {

	/**
	 * 处理事件
	 * @param eventType 事件类型
	 * @param param 事件参数
	 */
	public void handleEvent(byte eventType, Object param);
}
