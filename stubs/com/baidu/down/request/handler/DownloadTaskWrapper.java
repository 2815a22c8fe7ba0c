// Stand-in for the download SDK's view of the part of a task one handler downloads.
package com.baidu.down.request.handler;

public interface DownloadTaskWrapper {

    boolean isActive();
}
