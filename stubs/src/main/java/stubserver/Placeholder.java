package stubserver;
class Placeholder {}
