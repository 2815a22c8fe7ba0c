// Stand-in for the analytics SDK's info of a tracked web page, handed through the page progress listeners.
package com.baidu.mobstat;

final class PageInfo {
}
