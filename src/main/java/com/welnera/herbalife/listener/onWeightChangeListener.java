/*
 * Callback that receives a changed weight value as a float.
 */
package com.welnera.herbalife.listener;

/**
 * 体重变化监听
 */
public interface onWeightChangeListener {
	
	void onChangeText(float weight);
}
