/*
 * Public-field holder describing an update to one record, keyed by recordId, with status codes, a
 * summary image URL and tags.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class RecordUpdateItem  {
    @NonNull
    public String recordId;
    @NonNull
    public String name;
    @NonNull
    public Integer noteFileConvertState;
    @Nullable
    public Integer cloudSyncStatus;
    /**
     * Only recordId, name and noteFileConvertState are marked non-null. The remaining status
     * codes, the image URL and the tags may be null.
     */
    @Nullable
    public Integer operateStatus;
    @Nullable
    public Integer summaryStatus;
    @Nullable
    public Integer transferStatus;
    @Nullable
    public Integer translateStatus;
    @Nullable
    public Integer transcriptionStatus;
    @Nullable
    public Integer summaryImageStatus;
    @Nullable
    public String summaryImageUrl;
    @Nullable
    public List<String> tags;
}
