/*
 * Declares a Sink for Page that adds no members of its own.
 */
package net.syvodor.snap.process;

import net.syvodor.snap.entity.Page;

public class PageSink implements Sink<Page> {
}
