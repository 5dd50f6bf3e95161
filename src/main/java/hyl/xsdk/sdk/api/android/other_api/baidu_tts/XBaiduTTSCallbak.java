/*
 * Relays Baidu TTS synthesis and playback callbacks onto the event bus. Each callback writes a
 * stage tag into obj and the utterance id into data1 of one shared XEvent_EventBus named
 * "XBaiduTTS", then posts it, so subscribers tell the stages apart by obj. Audio data chunks are
 * not forwarded.
 */
package hyl.xsdk.sdk.api.android.other_api.baidu_tts;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;

import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;

/*
 *
 * 1,百度语音的回调
 */
public class XBaiduTTSCallbak implements SpeechSynthesizerListener {
	//百度合成回调事件发送
	XEvent_EventBus event=new XEvent_EventBus("XBaiduTTS");

    /**
     * 合成开始时的回调
     */	
	@Override
	public void onSynthesizeStart(String uniqueSn) {
		event.obj="start";
		event.data1=uniqueSn;
		XEventBusUtils.postEvent(event);
	}

	/**
     * 合成数据和进度的回调接口，分多次回调    @param uniqueSn 合成的语音的标识
     * @param data 合成的音频流
     * @param progress 音频数据的进度
     */
	@Override
	public void onSynthesizeDataArrived(String uniqueSn, byte[] data, int progress, int engineType) {
		
	}

	/**
     * 合成结束的回调
     * @param uniqueSn 合成的语音的标识，唯一
     */
	@Override
	public void onSynthesizeFinish(String uniqueSn) {
		event.obj="end";
		event.data1=uniqueSn;
		XEventBusUtils.postEvent(event);
	}

	/**
     * 播放开始的回调
     **/		
	@Override
	public void onSpeechStart(String uniqueSn) {
		event.obj="startSpeech";
		event.data1=uniqueSn;
		XEventBusUtils.postEvent(event);
	}

	/**
     * @param uniqueSn 播放的语音的标识，唯一
     * @param progress 音频播放的进度*/
	
	@Override
	public void onSpeechProgressChanged(String uniqueSn, int progress) {
		L.sdk("---onSpeechProgressChanged,id="+uniqueSn+",进度="+progress);
		event.obj="speechProgress";
		event.data1=uniqueSn;
		// Only this callback sets data2. Because the event instance is reused, later posts still
		// carry the last progress value in data2.
		event.data2=progress;
		XEventBusUtils.postEvent(event);
	}

	/**播放结束时的回调
     * @param uniqueSn 播放的语音的标识，唯一
     */
	@Override
	public void onSpeechFinish(String uniqueSn) {
		event.obj="endSpeech";
		event.data1=uniqueSn;
		XEventBusUtils.postEvent(event);
	}

	/**
     * 播放发生错误回调
     *
     * @param uniqueSn 播放的语音的标识，唯一
     * @param speechError  播放的错误
     */
	@Override
	public void onError(String uniqueSn, SpeechError speechError) {
		// A null error is logged as empty text. The error object itself is not put on the event,
		// so subscribers get only the id and the "error" tag.
		L.sdk("baiduTTS发生错误,id="+uniqueSn+","+((speechError==null)?"":speechError.toString()));
		event.obj="error";
		event.data1=uniqueSn;
		XEventBusUtils.postEvent(event);
	}
}
