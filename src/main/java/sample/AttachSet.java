package sample;

import com.selnenix.framework.model.ModelSet;

/**
 * 메일 첨부파일 데이터셋 FILES 의 ModelSet: 파일 이름과 내용(BLOB). 행 하나는 {@link Attach} 이다.
 */
public interface AttachSet extends ModelSet {
	public static final String SET_NAME = "FILES";

	public static final String FILE_NAME = "FILE_NAME";
	public static final String FILE_DATA = "FILE_DATA";

	public static final String[] PROPERTY_LIST = { FILE_NAME, FILE_DATA };
	public static final int[] TYPE_LIST = { STRING_TYPE, BLOB_TYPE };
	public static final double[] SIZE_LIST = { 255, 0 };
}
