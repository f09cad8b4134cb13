package com.privovio.community.model.postdetail

/** The post detail holds no post yet (its id is the default -1); no error is shown for it. */
class DetailDefaultException : Exception()
