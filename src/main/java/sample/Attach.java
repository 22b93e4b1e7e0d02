package sample;

import com.selnenix.framework.model.Model;

/**
 * {@link AttachSet} 의 한 행.
 */
public interface Attach extends Model {
}
